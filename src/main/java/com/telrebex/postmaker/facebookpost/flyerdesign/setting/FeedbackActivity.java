package com.telrebex.postmaker.facebookpost.flyerdesign.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Collects name, email and feedback text, validates them, and posts them to the server with device
 * and user identifiers.
 */
public class FeedbackActivity extends AppCompatActivity {
    public AppCompatEditText feedbackEdit;
    public EditText emailEdit;
    public EditText nameEdit;
    public AppCompatButton submitButton;
    public ProgressDialog progressDialog;
    public PreferenceHelper preferenceHelper;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    // Validates the form and shows the first problem in a snackbar.
    private void onSubmitClicked(View view) {
        View view2;
        String str;
        // The emptiness checks compare to "", so input made only of spaces passes them.
        if (this.nameEdit.getText().toString().equalsIgnoreCase("")) {
            view2 = this.nameEdit;
            str = "Please write your name.";
        } else if (emailEdit.getText().toString().equalsIgnoreCase("")) {
            view2 = this.emailEdit;
            str = "Please write your email.";
        } else if (!PreferenceHelper.isValidEmail(emailEdit.getText().toString())) {
            view2 = this.emailEdit;
            str = "Please write your valid email.";
        } else {
            String obj = feedbackEdit.getText().toString();
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0);
            if (obj.equalsIgnoreCase("")) {
                view2 = feedbackEdit;
                str = "Please write your feedback or query.";
            } else if (obj.length() < 20) {
                view2 = feedbackEdit;
                str = "Please write at least 20 character.";
            } else if (obj.length() > 1000) {
                view2 = feedbackEdit;
                str = "You can enter maximum 1000 character.";
            } else {
                sendFeedback(obj);
                return;
            }
        }
        // Duration 0 is Snackbar.LENGTH_LONG.
        Snackbar.make(view2, str, 0).show();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        this.nameEdit = (EditText) findViewById(R.id.edt_name);
        this.emailEdit = (EditText) findViewById(R.id.edt_email);
        this.feedbackEdit = (AppCompatEditText) findViewById(R.id.edt_feedback);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.onBackClicked(view);
            }
        });
        AppCompatButton appCompatButton = (AppCompatButton) findViewById(R.id.btn_submit);
        this.submitButton = appCompatButton;
        appCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.onSubmitClicked(view);
            }
        });
    }

    /**
     * The root/VPN check runs before the connectivity check, and submission happens only if both
     * pass. This method sets preferenceHelper, which submitFeedback reads, so submitFeedback must
     * be reached through here.
     */
    public void sendFeedback(String feedback) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        this.preferenceHelper = preferenceHelper;
        if (preferenceHelper.isRootOrVpn(this)) {
            this.preferenceHelper.showAlert(this, getString(R.string.msg_alert_root_vpn));
        } else if (!PreferenceHelper.isNetworkAvailable(this)) {
            this.preferenceHelper.showNoInternetDialog(this);
        } else {
            submitFeedback(feedback);
        }
    }

    public void submitFeedback(String feedback) {
        // The non-cancelable dialog blocks input until onFinish or onSuccess dismisses it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Loading...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("use_id", this.preferenceHelper.getUserId(this));
        requestParams.put("pkg_name", getPackageName());
        requestParams.put("did", this.preferenceHelper.getDeviceId(this));
        requestParams.put("message", feedback);
        requestParams.put("name", this.nameEdit.getText().toString());
        requestParams.put("email", this.emailEdit.getText().toString());
        // The rating is always sent as an empty string from this screen.
        requestParams.put("rating", "");
        // The country code may be an empty string when the locale has no country.
        requestParams.put("country_code", "" + getResources().getConfiguration().locale.getCountry());
        StringBuilder sb = new StringBuilder();
        // Every "http:" in the base URL becomes "https:" before the path is appended.
        sb.append(this.preferenceHelper.getBaseUrl(this).replace("http:", "https:"));
        sb.append(this.preferenceHelper.getEndpoint(this, "/enbj63OdGe7CRkLux86sF7HW0cCiqKegO0qWlZt/Ek="));
        asyncHttpClient.post(sb.toString(), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                FeedbackActivity feedbackActivity = FeedbackActivity.this;
                // The isShowing check makes the second dismiss harmless, because onSuccess also
                // dismisses the dialog.
                if (feedbackActivity.progressDialog != null && feedbackActivity.progressDialog.isShowing()) {
                    FeedbackActivity.this.progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
                super.onSuccess(i, headerArr, jSONObject);
                try {
                    // The fields are cleared before "msg" is read. If the key is absent, the
                    // exception is only logged and no toast appears.
                    FeedbackActivity.this.nameEdit.setText("");
                    FeedbackActivity.this.emailEdit.setText("");
                    FeedbackActivity.this.feedbackEdit.setText("");
                    // Toast duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(), jSONObject.getString("msg"), 1).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FeedbackActivity feedbackActivity = FeedbackActivity.this;
                if (feedbackActivity.progressDialog != null && feedbackActivity.progressDialog.isShowing()) {
                    FeedbackActivity.this.progressDialog.dismiss();
                }
            }
        });
    }
}

/*
 * Collects a name, email and message, validates them, and posts them to a remote endpoint. The
 * submit button runs onSubmitClicked, which calls sendFeedback only after every check passes.
 * sendFeedback creates the PreferenceHelper, shows an alert on rooted or VPN devices or a dialog
 * when there is no network, and otherwise calls submitFeedback. submitFeedback shows a modal
 * progress dialog and sends the form with AsyncHttpClient. On success it clears the fields and
 * shows the server's msg in a toast.
 */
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

public class FeedbackActivity extends AppCompatActivity {
    public AppCompatEditText feedbackEdit;
    public EditText emailEdit;
    public EditText nameEdit;
    public AppCompatButton submitButton;
    /**
     * Created in submitFeedback and dismissed by the response callbacks; the two callbacks share
     * it through this field.
     */
    public ProgressDialog progressDialog;
    /**
     * Assigned in sendFeedback. submitFeedback reads it for the user id, device id, base URL and
     * endpoint, so submitFeedback must run after sendFeedback has set it.
     */
    public PreferenceHelper preferenceHelper;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    // Validates the form and shows the first problem in a snackbar.
    private void onSubmitClicked(View view) {
        View errorView;
        String message;
        // The checks run in a fixed order and stop at the first failure: empty name, empty email,
        // invalid email, then the message. Only that one problem is reported, and the snackbar is
        // anchored to the field at fault.
        if (this.nameEdit.getText().toString().equalsIgnoreCase("")) {
            errorView = this.nameEdit;
            message = "Please write your name.";
        } else if (emailEdit.getText().toString().equalsIgnoreCase("")) {
            errorView = this.emailEdit;
            message = "Please write your email.";
        } else if (!PreferenceHelper.isValidEmail(emailEdit.getText().toString())) {
            errorView = this.emailEdit;
            message = "Please write your valid email.";
        } else {
            String feedback = feedbackEdit.getText().toString();
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0);
            if (feedback.equalsIgnoreCase("")) {
                errorView = feedbackEdit;
                message = "Please write your feedback or query.";
            } else if (feedback.length() < 20) {
                errorView = feedbackEdit;
                message = "Please write at least 20 character.";
            } else if (feedback.length() > 1000) {
                errorView = feedbackEdit;
                message = "You can enter maximum 1000 character.";
            } else {
                sendFeedback(feedback);
                return;
            }
        }
        Snackbar.make(errorView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        this.nameEdit = findViewById(R.id.edt_name);
        this.emailEdit = findViewById(R.id.edt_email);
        this.feedbackEdit = findViewById(R.id.edt_feedback);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.onBackClicked(view);
            }
        });
        this.submitButton = findViewById(R.id.btn_submit);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.onSubmitClicked(view);
            }
        });
    }

    public void sendFeedback(String feedback) {
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        this.preferenceHelper = preferenceHelper;
        // The root/VPN check comes first, so such a device gets that alert even when it is
        // offline.
        if (preferenceHelper.isRootOrVpn(this)) {
            this.preferenceHelper.showAlert(this, getString(R.string.msg_alert_root_vpn));
        } else if (!PreferenceHelper.isNetworkAvailable(this)) {
            this.preferenceHelper.showNoInternetDialog(this);
        } else {
            submitFeedback(feedback);
        }
    }

    public void submitFeedback(String feedback) {
        // The dialog can't be cancelled by the user; it closes only in onFinish or onSuccess.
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
        // Rating is always sent as an empty value, because this form has no rating input.
        requestParams.put("rating", "");
        requestParams.put("country_code", "" + getResources().getConfiguration().locale.getCountry());
        StringBuilder sb = new StringBuilder();
        // Any "http:" in the base URL becomes "https:" before the endpoint is appended; the fixed
        // string is passed to getEndpoint unchanged.
        sb.append(this.preferenceHelper.getBaseUrl(this).replace("http:", "https:"));
        sb.append(this.preferenceHelper.getEndpoint(this, "/enbj63OdGe7CRkLux86sF7HW0cCiqKegO0qWlZt/Ek="));
        asyncHttpClient.post(sb.toString(), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the dialog also closes when the
                // request fails. The isShowing check skips the dismiss if onSuccess already closed
                // it.
                FeedbackActivity feedbackActivity = FeedbackActivity.this;
                if (feedbackActivity.progressDialog != null && feedbackActivity.progressDialog.isShowing()) {
                    FeedbackActivity.this.progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // If the response has no msg, getString throws after the fields are already
                // cleared. The catch only prints the stack trace, so no toast appears, but the
                // dialog is still dismissed below.
                try {
                    FeedbackActivity.this.nameEdit.setText("");
                    FeedbackActivity.this.emailEdit.setText("");
                    FeedbackActivity.this.feedbackEdit.setText("");
                    Toast.makeText(FeedbackActivity.this.getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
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

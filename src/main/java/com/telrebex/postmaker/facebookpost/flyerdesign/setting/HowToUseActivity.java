/*
 * Shows a list of how-to items loaded from a remote source. onCreate calls initViews, which wires
 * the back button and calls loadPosters. loadPosters shows a blocking progress dialog and sends a
 * request through PosterRequester, with this activity as the JsonCallback. onResult parses the
 * JSON into PosterListResponse with Gson and calls showPosters, which closes the dialog and binds
 * a HowToUseAdapter to the RecyclerView. onDestroy closes the dialog if it is still showing.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.HowToUseAdapter;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterListResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HowToUseActivity extends AppCompatActivity implements JsonCallback {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    /**
     * Set only in onResult, just before showPosters reads it, so showPosters must not run before a
     * result has been parsed.
     */
    public PosterListResponse posterList;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_howtouse);
        initViews();
    }

    public void initViews() {
        this.backButton = findViewById(R.id.img_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HowToUseActivity.this.onBackClicked(view);
            }
        });
        this.recyclerView = findViewById(R.id.rv_howtouse);
        loadPosters();
    }

    public void loadPosters(){
        // The non-cancelable dialog is dismissed once a result arrives, or in onDestroy.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();

        PosterRequester requester = new PosterRequester(this, this);
        // onResult ignores the request code it receives, so every result returns through the same
        // path whatever code is used here.
        requester.request("qAY81i1eYGyd038ViAV0Yy9rqg/CMSf+6u9Sofv9OMU=", null, 1);
    }

    @Override
    public void onDestroy() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onResult(JSONObject result, int requestCode) {
        if (isDestroyed()) {
            // A late result for a screen that is gone.
            return;
        }
        if (result == null) {
            // A failed call: nothing to show.
            this.progressDialog.dismiss();
            Toast.makeText(this, R.string.load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Gson maps the JSON text onto PosterListResponse, and fields missing from the JSON keep
        // their default values.
        this.posterList = new Gson().fromJson(result.toString(), PosterListResponse.class);
        showPosters();
    }

    public void showPosters() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // A new layout manager and adapter are created for each result, so a later result replaces
        // the list rather than adding to it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        HowToUseAdapter howToUseAdapter = new HowToUseAdapter(this, posterList.getData());
        this.recyclerView.setAdapter(howToUseAdapter);
    }
}

/*
 * Shows the posters of one category as a vertical list. initView reads the category id and display
 * name from the intent. loadPosters then uses JSON cached under that id, or asks the server for it
 * with a category_id parameter. onResult caches a status-1 reply under the same id, and both paths
 * end in showPosters, which binds the parsed data to a CardAdapter and hides the progress bar.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CardAdapter;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ResponseWrapper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class CategoryPosterActivity extends AppCompatActivity implements JsonCallback {
    public ImageView backButton;
    public ResponseWrapper posterData;
    public RecyclerView recyclerView;
    /**
     * Key for both the cached JSON and the server request.
     */
    public String categoryId;
    public PreferenceHelper helper;
    public ProgressBar progressBar;


    private void onBackClick(View view){
        finish();
    }

    // Helper functions
    public void initView(){
        new AnalyticsTracker(this).logScreenView("CategoryPosterActivity");
        helper = new PreferenceHelper(this);
        recyclerView = findViewById(R.id.rv_poster);
        progressBar = findViewById(R.id.progressBar);
        categoryId = getIntent().getStringExtra("categoryId");
        String searchText = getIntent().getStringExtra("name");
        TextView searchBox = findViewById(R.id.txt_search);
        searchBox.setText(searchText);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this::onBackClick);
        loadPosters();
    }
    /**
     * On a rooted device or a VPN it shows an alert, and without a network a dialog; in either
     * case nothing loads. A non-empty cache is shown without a request, so this code never fetches
     * a cached category again.
     */
    public void loadPosters(){
        helper = new PreferenceHelper(this);
        if (helper.isRootOrVpn(this))
            helper.showAlert(this, getString(R.string.msg_alert_root_vpn));
        else if (!PreferenceHelper.isNetworkAvailable(this)) {
            helper.showNoInternetDialog(this);
        } else if (helper.getString(categoryId).equalsIgnoreCase("")) {
            fetchPosters();
        } else {
            String data = helper.getString(categoryId);
            posterData = new Gson().fromJson(data, ResponseWrapper.class);
            showPosters();
        }
    }
    public void fetchPosters(){
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        PosterRequester posterRequester = new PosterRequester(this, this);
        // The reply comes back to onResult with request code 1.
        posterRequester.request("wgB5e0TELq+Y4skzNSklkXrq3FO1rNHjJw/SGpqvzaFygWs7DKc31xD551fcE6N+", params, 1);
    }
    /**
     * Needs posterData to be set first; LinearLayoutManager defaults to a vertical layout.
     */
    public void showPosters() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        CardAdapter adapter = new CardAdapter(this, posterData.getData());
        recyclerView.setAdapter(adapter);
    progressBar.setVisibility(View.GONE);
    }

    // Override interfaces
    @Override
    public void onResult(JSONObject result, int resultCode) {
        try {
            // Any other status, or an exception, leaves the list empty with the progress bar still
            // showing.
            if (result.getInt("status") == 1){
                // Stored under the category id, the key loadPosters reads.
                helper.putString(categoryId,result.toString());
                posterData = new Gson().fromJson(result.toString(), ResponseWrapper.class);

                showPosters();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoryposter);
        initView();
    }
}

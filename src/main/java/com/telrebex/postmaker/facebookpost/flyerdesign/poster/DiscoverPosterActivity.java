/*
 * Builds the list once in onCreate from the "main_data" JSON stored in PreferenceHelper, with no
 * network call. It parses that JSON into HomeResponse, drops the template whose id came in the
 * intent, and shows the rest in a vertical list through CardAdapter. The progress bar is hidden as
 * soon as the adapter is set.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CardAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.util.ArrayList;

/**
 * Opened from a template preview with its id in "posterId": lists the featured posters of the
 * cached "main_data", without that template, to pick another one.
 */
public class DiscoverPosterActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * The id of the template already shown. It is null when the extra is missing; then no poster
     * matches and all of them are listed.
     */
    public String posterId;

    private void onBackClick(View view) {
        finish();
    }

    public void showPosters() {
        // Gson returns null for an empty string, so an earlier screen must have saved "main_data".
        HomeResponse homeData = new Gson().fromJson(PreferenceHelper.getString(this, "main_data"), HomeResponse.class);
        ArrayList<TemplateItem> posters = new ArrayList<>();
        for (TemplateItem poster : homeData.getFeaturedPoster()) {
            // Posters are compared by their id strings, not as objects.
            if (!poster.getId().equals(posterId)) {
                posters.add(poster);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CardAdapter(this, posters));
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the category poster layout and changes only the title text.
        setContentView(R.layout.activity_categoryposter);
        new AnalyticsTracker(this).logScreenView("DiscoverPosterActivity");
        posterId = getIntent().getStringExtra("posterId");
        recyclerView = findViewById(R.id.rv_poster);
        progressBar = findViewById(R.id.progressBar);
        ((TextView) findViewById(R.id.txt_search)).setText(R.string.discover_title);
        ImageView backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this::onBackClick);
        // Runs synchronously on the main thread during onCreate.
        showPosters();
    }
}

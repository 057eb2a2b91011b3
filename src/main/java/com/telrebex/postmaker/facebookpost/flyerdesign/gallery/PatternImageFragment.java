/*
 * Shows a two-column staggered grid of Pixabay photos found for "pattern" and lets the user pick
 * one through PixabayImageAdapter. onCreateView inflates the layout and calls loadContent.
 * loadContent either rebuilds the first page from JSON cached in PreferenceHelper under "pattern"
 * or requests it with loadPage. Each successful page is appended to the shared images list. Page 1
 * also refreshes the cache and builds a new adapter, while later pages, requested through the
 * listener handed to that adapter, only notify the existing one. Any failure hides the grid and
 * shows the refresh panel, whose button restarts from page 1.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.base.LoadCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatternImageFragment extends Fragment {
    public View rootView;
    public RecyclerView imageGrid;
    public PixabayImageAdapter adapter;
    public PixabayResponse response;
    public PreferenceHelper prefs;
    public LoadCallback loadCallback;
    /**
     * Page number of the latest request; loadMore raises it before asking for the next page, and
     * retry and the cache path set it back to 1.
     */
    public int page = 1;
    /**
     * The same list is handed to every adapter this fragment creates, so appending here and
     * calling notifyDataSetChanged is how later pages reach the grid.
     */
    public ArrayList<PixabayImage> images = new ArrayList<>();
    public ProgressBar progressBar;
    public int startPage = 1;
    public LinearLayout errorLayout;

    /**
     * Handler for the refresh button; requests page 1 again and rebuilds the grid from it.
     */
    private void retry(View view) {
        // page must be reset before loadPage runs, because loadPage and its success handler read
        // the field, not the argument, to decide on the page parameter, the spinner, caching and
        // rebuilding the grid.
        this.page = 1;
        this.images.clear();
        this.loadPage(1);
    }

    /**
     * The callback is kept so the success handler can call onLoadComplete(true) once the new page
     * is appended; after page 3 is shown, page becomes 4 and the request carries &page=4.
     */
    private void loadMore(LoadCallback callback) {
        this.loadCallback = callback;
        ++this.page;
        this.loadPage(this.page);
    }

    public void loadContent() {
        (new AnalyticsTracker(this.getActivity())).logScreenView("Pixabay Pattern");
        progressBar = rootView.findViewById(R.id.progressBar);
        imageGrid = rootView.findViewById(R.id.rv_search_image);
        imageGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // This has to run before the cache or network branch, because it assigns errorLayout,
        // which the catch below and loadPage both show or hide.
        this.setupRefreshButton();
        this.prefs = new PreferenceHelper(this.getActivity());
        String cached = this.prefs.getString("pattern");
        // A null or empty cache string counts as no cache and sends page 1 to the network.
        if (cached != null && !cached.equalsIgnoreCase("")) {
            this.startPage = 1;
            this.page = 1;

            try {
                this.progressBar.setVisibility(View.GONE);
                this.response = (new Gson()).fromJson(cached, PixabayResponse.class);
                List<PixabayImage> hits = this.response.getHits();
                // Cached hits are shuffled each time the view is built from cache, so the order
                // changes between visits; pages from the network keep the server's order.
                Collections.shuffle(hits);
                // The fragment, and its list, outlive a re-created view.
                this.images.clear();
                this.images.addAll(hits);
                this.showGrid();
            } catch (Exception e) {
                this.progressBar.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.loadPage(this.startPage);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_pattern, container, false);
        this.loadContent();
        return this.rootView;
    }

    public void loadPage(int pageNumber) {
        String url = "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&per_page=30&image_type=photo&q=pattern&safesearch=true";
        // Page 1 is requested without a page parameter.
        if (this.page > 1) {
            url = url + "&page=" + pageNumber;
        }

        // The spinner shows only for the first page, so later pages load behind the visible grid;
        // onFinish hides it whatever the outcome.
        this.progressBar.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        if (this.page == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
        }

        (new AsyncHttpClient()).get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                PatternImageFragment.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);

                try {
                    PatternImageFragment.this.response = (new Gson()).fromJson(json.toString(), PixabayResponse.class);
                    // Hits are appended to whatever the list already holds, which is why retry
                    // clears it before reloading page 1.
                    PatternImageFragment.this.images.addAll(PatternImageFragment.this.response.getHits());
                    if (PatternImageFragment.this.page == 1) {
                        // Only page 1 is cached, as the raw JSON, so the next time the view is
                        // built loadContent reads it back instead of fetching.
                        PatternImageFragment.this.prefs.putString("pattern", json.toString());
                        PatternImageFragment.showGridOf(PatternImageFragment.this);
                    } else {
                        PatternImageFragment.this.adapter.notifyDataSetChanged();
                    }

                    if (PatternImageFragment.this.loadCallback != null) {
                        PatternImageFragment.this.loadCallback.onLoadComplete(true);
                    }

                    PatternImageFragment.this.progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    PatternImageFragment.this.progressBar.setVisibility(View.GONE);
                    PatternImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PatternImageFragment.this.progressBar.setVisibility(View.GONE);
                PatternImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PatternImageFragment.this.imageGrid.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PatternImageFragment.this.progressBar.setVisibility(View.GONE);
                PatternImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PatternImageFragment.this.imageGrid.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PatternImageFragment.this.progressBar.setVisibility(View.GONE);
                PatternImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PatternImageFragment.this.imageGrid.setVisibility(View.GONE);
            }
        });
    }

    public void setupRefreshButton() {
        this.startPage = 1;
        this.errorLayout = rootView.findViewById(R.id.lnr_refresh);
        this.rootView.findViewById(R.id.btn_refresh).setOnClickListener((view) -> {
            this.retry(view);
        });
    }

    public final void showGrid() {
        this.imageGrid.setVisibility(View.VISIBLE);
        // A new layout manager drops the old scroll state when the grid restarts from page 1.
        if (this.page == 1) {
            this.imageGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }

        // A new adapter is built on every call; its listener receives a LoadCallback and passes it
        // to loadMore to fetch the next page.
        this.adapter = new PixabayImageAdapter(this.getActivity(), this.images, (callback) -> {
            this.loadMore(callback);
        });
        this.imageGrid.setAdapter(this.adapter);
    }

    public static void showGridOf(PatternImageFragment fragment) {
        fragment.showGrid();
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.base.LoadCallback;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows Pixabay photos in a two-column staggered grid, with a second recycler for search results.
 * The first browse page is cached in preferences under "pixabay". The next view creation restores
 * it from there without a request.
 */
public class PixabayFragment extends Fragment {
    public String apiKey;
    public LoadCallback callback;
    public PixabayImageAdapter imageAdapter;
    public ArrayList<PixabayImage> images;
    public LinearLayout mEmptyLayout;
    public int page;
    public PixabayResponse response;
    public ProgressBar progressBar;
    public PreferenceHelper preferenceHelper;
    public View rootView;
    public PixabayImageAdapter searchAdapter;
    public RecyclerView recyclerView;
    public ArrayList<PixabayImage> searchImages;
    public EditText searchView;
    public RecyclerView searchRecycler;
    public boolean searching;
    public int searchPage;

    public PixabayFragment() {
        this.page = 1;
        this.images = new ArrayList<>();
        this.searchImages = new ArrayList<>();
        this.searchPage = 1;
        this.apiKey = "";
        this.searching = false;
    }

    /**
     * The page number is advanced before the request and is not rolled back if the request fails.
     * The callback is kept so onSuccess can report completion to the adapter.
     */
    private void loadMoreImages(LoadCallback loadCallback) {
        this.callback = loadCallback;
        int i = this.page + 1;
        this.page = i;
        loadImages(i);
    }

    /**
     * Runs the same step for search, taking the query from the current text of the search field.
     */
    private void loadMoreSearchResults(LoadCallback loadCallback) {
        this.callback = loadCallback;
        int i = this.searchPage + 1;
        this.searchPage = i;
        searchImages(i, this.searchView.getText().toString());
    }

    public static void showImagesFor(PixabayFragment pixabayFragment) {
        pixabayFragment.showImages();
    }

    public static void showSearchResultsFor(PixabayFragment pixabayFragment) {
        pixabayFragment.showSearchResults();
    }

    private void onCloseClick(View view) {
        this.hideKeyboard();
        this.searchView.setText("");
        this.searchPage = 1;
    }

    /**
     * When searching is set, reruns the current query from page 1. Otherwise it reloads the browse
     * list from page 1.
     */
    private void onRefreshClick(View view) {
        int i;
        if (this.searching) {
            this.searching = false;
            this.searchPage = 1;
            this.searchImages.clear();
            this.searchImages(1, this.searchView.getText().toString());
        } else {
            this.page = 1;
            this.images.clear();
            i = 1;
            this.loadImages(i);
        }
    }

    /**
     * Returns true only for the search action, so other editor actions keep their default
     * handling. Queries shorter than 3 characters clear the results and show the browse grid
     * again.
     */
    private boolean onSearchAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH
        if (i == 3) {
            this.hideKeyboard();
            if (!textView.getText().toString().equalsIgnoreCase("") && textView.getText().toString().length() > 2) {
                this.searchImages.clear();
                this.searchPage = 1;
                // Cleared so a fresh search does not report completion to an earlier load-more
                // caller.
                this.callback = null;
                this.searchImages(1, textView.getText().toString());
            } else {
                this.searchImages.clear();
                this.searchPage = 1;
                this.recyclerView.setVisibility(0);
                this.searchRecycler.setVisibility(8);
            }
            return true;
        }
        return false;
    }

    public void setupRefreshButton() {
        this.mEmptyLayout = (LinearLayout) this.rootView.findViewById(R.id.lnr_refresh);
        ((Button) this.rootView.findViewById(R.id.btn_refresh)).setOnClickListener(view -> this.onRefreshClick(view));
    }

    /**
     * Each call builds a new adapter over the same images list. Its load-more hook fetches the
     * next browse page.
     */
    public final void showImages() {
        this.recyclerView.setVisibility(0);
        this.imageAdapter = new PixabayImageAdapter(this.getActivity(), this.images, loadCallback -> this.loadMoreImages(loadCallback));
        this.recyclerView.setAdapter(this.imageAdapter);
    }

    public final void showSearchResults() {
        this.recyclerView.setVisibility(8);
        this.searchRecycler.setVisibility(0);
        // A new layout manager is only set for a new search, which starts the grid at the top.
        // Later pages keep the scroll position.
        if (this.searchPage == 1) {
            this.searchRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        }
        this.searchAdapter = new PixabayImageAdapter(this.getActivity(), this.searchImages, loadCallback -> this.loadMoreSearchResults(loadCallback));
        this.searchRecycler.setAdapter(this.searchAdapter);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle
    ) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_pixabuyimage, viewGroup, false);
        this.setupViews();
        return this.rootView;
    }

    public void setupViews() {
        this.setupRefreshButton();
        new AnalyticsTracker(this.getActivity()).logScreenView("Pixabay");
        this.apiKey = "YOUR_PIXABAY_API_KEY";
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_image);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progressBar);
        this.searchRecycler = (RecyclerView) this.rootView.findViewById(R.id.rv_search_image);
        this.searchView = (EditText) this.rootView.findViewById(R.id.search_view);
        this.searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> this.onSearchAction(textView, actionId, keyEvent));
        ((ImageView) this.rootView.findViewById(R.id.img_close)).setOnClickListener(view -> this.onCloseClick(view));
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        this.searchRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        this.preferenceHelper = new PreferenceHelper(this.getActivity());
        // When a cached first page exists, it is used in place of a request. A parse failure shows
        // the refresh layout and does not fall back to the network.
        String cachedJson = this.preferenceHelper.getString("pixabay");
        if (cachedJson != null && !cachedJson.equalsIgnoreCase("")) {
            // The cache always holds page 1, so the next load-more asks for page 2.
            this.page = 1;
            try {
                this.progressBar.setVisibility(8);
                this.response = new Gson().fromJson(cachedJson, PixabayResponse.class);
                // The fragment, and its list, outlive a re-created view.
                this.images.clear();
                this.images.addAll(this.response.getHits());
                this.showImages();
                return;
            } catch (Exception exception) {
                this.progressBar.setVisibility(8);
                this.mEmptyLayout.setVisibility(0);
                return;
            }
        }
        this.loadImages(this.page);
    }

    public void loadImages(int i) {
        // Page 1 omits the page parameter and later pages append it. For example, i = 3 adds
        // "&page=3". Browse pages hold 50 hits.
        this.searching = false;
        String string = "https://pixabay.com/api/?key=" + this.apiKey + "&per_page=50&image_type=photo&safesearch=true";
        if (i > 1) {
            string = string + "&page=" + i;
        }
        this.progressBar.setVisibility(8);
        this.mEmptyLayout.setVisibility(8);
        // Only the first page shows the full-screen spinner.
        if (i == 1) {
            this.progressBar.setVisibility(0);
        }
        // Every failure variant hides both grids and shows the refresh layout, whichever list was
        // on screen.
        new AsyncHttpClient().get(string, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PixabayFragment.this.progressBar.setVisibility(8);
                PixabayFragment.this.searchRecycler.setVisibility(8);
                PixabayFragment.this.recyclerView.setVisibility(8);
                PixabayFragment.this.mEmptyLayout.setVisibility(0);
            }

            @Override
            public void onFinish() {
                PixabayFragment.this.progressBar.setVisibility(8);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    PixabayFragment.this.progressBar.setVisibility(8);
                    PixabayFragment.this.response = new Gson().fromJson(jsonObject.toString(), PixabayResponse.class);
                    PixabayFragment.this.images.addAll(PixabayFragment.this.response.getHits());
                    // Page 1 creates the adapter. Later pages only notify it, so page 1 must have
                    // succeeded first.
                    if (i == 1) {
                        // The first page is cached for the next start
                        PixabayFragment.this.preferenceHelper.putString("pixabay", jsonObject.toString());
                        PixabayFragment.showImagesFor(PixabayFragment.this);
                    } else {
                        PixabayFragment.this.imageAdapter.notifyDataSetChanged();
                    }
                    // This is null on the first load and after a new search, because no load-more
                    // caller is waiting then.
                    LoadCallback loadCallback = PixabayFragment.this.callback;
                    if (loadCallback != null) {
                        loadCallback.onLoadComplete(true);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    PixabayFragment.this.progressBar.setVisibility(8);
                    PixabayFragment.this.mEmptyLayout.setVisibility(0);
                    PixabayFragment.this.searchRecycler.setVisibility(8);
                    PixabayFragment.this.recyclerView.setVisibility(8);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayFragment.this.progressBar.setVisibility(8);
                PixabayFragment.this.mEmptyLayout.setVisibility(0);
                PixabayFragment.this.searchRecycler.setVisibility(8);
                PixabayFragment.this.recyclerView.setVisibility(8);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayFragment.this.progressBar.setVisibility(8);
                PixabayFragment.this.mEmptyLayout.setVisibility(0);
                PixabayFragment.this.searchRecycler.setVisibility(8);
                PixabayFragment.this.recyclerView.setVisibility(8);
            }
        });
    }

    /**
     * The page parameter and spinner follow the searchPage field rather than pageNumber, so
     * callers set searchPage before calling. Search pages hold 100 hits.
     */
    public void searchImages(int pageNumber, String query) {
        this.recyclerView.setVisibility(8);
        this.searching = true;
        this.progressBar.setVisibility(8);
        this.mEmptyLayout.setVisibility(8);
        String string = "https://pixabay.com/api/?key=" + this.apiKey + "&safesearch=true&per_page=100&image_type=photo&q=" + query;
        if (this.searchPage > 1) {
            string = string + "&page=" + pageNumber;
        }
        this.progressBar.setVisibility(8);
        if (this.searchPage == 1) {
            this.progressBar.setVisibility(0);
            this.searchRecycler.setVisibility(8);
        }
        new AsyncHttpClient().get(string, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PixabayFragment.this.progressBar.setVisibility(8);
                PixabayFragment.this.mEmptyLayout.setVisibility(0);
                PixabayFragment.this.searchRecycler.setVisibility(8);
                PixabayFragment.this.recyclerView.setVisibility(8);
            }

            @Override
            public void onFinish() {
                PixabayFragment.this.progressBar.setVisibility(8);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    PixabayFragment.this.response = new Gson().fromJson(jsonObject.toString(), PixabayResponse.class);
                    PixabayFragment.this.searchImages.addAll(PixabayFragment.this.response.getHits());
                    // Page 1 builds the adapter. Later pages notify the adapter created for page
                    // 1.
                    if (PixabayFragment.this.searchPage == 1) {
                        PixabayFragment.showSearchResultsFor(PixabayFragment.this);
                    } else {
                        PixabayFragment.this.searchAdapter.notifyDataSetChanged();
                    }
                    LoadCallback loadCallback = PixabayFragment.this.callback;
                    if (loadCallback != null) {
                        loadCallback.onLoadComplete(true);
                    }
                    PixabayFragment.this.progressBar.setVisibility(8);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    PixabayFragment.this.progressBar.setVisibility(8);
                    PixabayFragment.this.mEmptyLayout.setVisibility(0);
                    PixabayFragment.this.searchRecycler.setVisibility(8);
                    PixabayFragment.this.recyclerView.setVisibility(8);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayFragment.this.progressBar.setVisibility(8);
                PixabayFragment.this.mEmptyLayout.setVisibility(0);
                PixabayFragment.this.searchRecycler.setVisibility(8);
                PixabayFragment.this.recyclerView.setVisibility(8);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayFragment.this.progressBar.setVisibility(8);
                PixabayFragment.this.mEmptyLayout.setVisibility(0);
                PixabayFragment.this.searchRecycler.setVisibility(8);
                PixabayFragment.this.recyclerView.setVisibility(8);
            }
        });
    }

    /**
     * "input_method" is Context.INPUT_METHOD_SERVICE. getActivity() must be non-null, so the
     * fragment has to be attached.
     */
    public void hideKeyboard() {
        ((InputMethodManager)this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
    }
}

/*
 * Shows Pixabay illustrations in two staggered two-column lists. One is a browse list, whose first
 * page is cached in PreferenceHelper under "pixabay_icon"; the other is a search list filled from
 * the text in the search box. onCreateView calls initViews, which wires the search box, clear
 * button and refresh button, then shows the browse list from cache or fetches it with loadImages.
 * A search action of three or more characters runs searchImages, which hides the browse list. Each
 * list pages through its own counter and adapter listener and appends hits to its own ArrayList.
 * The searchPending flag, set by searches and cleared by browse loads, tells Refresh which request
 * to repeat.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class PixabayImageFragment extends Fragment {
    public View rootView;
    public RecyclerView searchGrid;
    public PixabayImageAdapter searchAdapter;
    public PixabayImageAdapter imageAdapter;
    public PixabayResponse response;
    public PreferenceHelper prefs;
    public LoadCallback loadCallback;
    /**
     * Page counter for the browse list; searchPage is the separate counter for search results.
     */
    public int page = 1;
    public ArrayList<PixabayImage> images = new ArrayList<>();
    public ArrayList<PixabayImage> searchImages = new ArrayList<>();
    public int searchPage = 1;
    public RecyclerView imageList;
    public ProgressBar progressBar;
    public EditText searchView;
    /**
     * Assigned in initViews and read by both request builders, so it is set before any request is
     * made.
     */
    public String apiKey = "";
    public boolean searchPending = false;
    public LinearLayout errorLayout;

    /**
     * The callback is stored so the browse success handler can report completion after the next
     * page is appended.
     */
    private void loadNextImages(LoadCallback callback) {
        this.loadCallback = callback;
        ++this.page;
        this.loadImages(this.page);
    }

    /**
     * The query is read from the search box at paging time, so the next page follows whatever text
     * the box holds now, submitted or not.
     */
    private void loadNextSearchPage(LoadCallback callback) {
        this.loadCallback = callback;
        ++this.searchPage;
        this.searchImages(this.searchPage, this.searchView.getText().toString());
    }

    private boolean onSearchSubmitted(TextView textView, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning false for any other action lets
        // the EditText apply its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.hideKeyboard();
            // Queries of up to two characters, empty included, never reach the network. "ab" just
            // clears the search state and shows the browse list again, while "abc" starts a
            // search.
            if (textView.getText().toString().equalsIgnoreCase("") || textView.getText().toString().length() <= 2) {
                this.searchImages.clear();
                this.searchPage = 1;
                this.imageList.setVisibility(View.VISIBLE);
                this.searchGrid.setVisibility(View.GONE);
                return true;
            }

            this.searchImages.clear();
            this.searchPage = 1;
            // Dropping the paging callback keeps the first page of a new search from reporting to
            // a callback left over from earlier scrolling.
            this.loadCallback = null;
            this.searchImages(1, textView.getText().toString());
            return true;
        }

        return false;
    }

    /**
     * Only the text and the search page counter are reset; the list on screen and searchImages
     * stay as they are until the next submission.
     */
    private void onClearClicked(View view) {
        this.hideKeyboard();
        this.searchView.setText("");
        this.searchPage = 1;
    }

    private void onRefreshClicked(View view) {
        // Refresh repeats the kind of request that ran last: either a search from page 1 with the
        // current box text, or the browse list from page 1. The matching list is cleared first so
        // hits are not doubled.
        if (this.searchPending) {
            this.searchPending = false;
            this.searchPage = 1;
            this.searchImages.clear();
            this.searchImages(1, this.searchView.getText().toString());
        } else {
            this.page = 1;
            this.images.clear();
            this.loadImages(1);
        }
    }

    public void setupRefreshButton() {
        this.errorLayout = rootView.findViewById(R.id.lnr_refresh);
        this.rootView.findViewById(R.id.btn_refresh).setOnClickListener((view) -> {
            this.onRefreshClicked(view);
        });
    }

    /**
     * Builds a new adapter over the shared images list on every call; later browse pages only
     * notify it.
     */
    public final void showImages() {
        this.imageList.setVisibility(View.VISIBLE);
        this.imageAdapter = new PixabayImageAdapter(this.getActivity(), this.images, (callback) -> {
            this.loadNextImages(callback);
        });
        this.imageList.setAdapter(this.imageAdapter);
    }

    public final void showSearchResults() {
        this.imageList.setVisibility(View.GONE);
        this.searchGrid.setVisibility(View.VISIBLE);
        // A new layout manager on page 1 starts a fresh search at the top instead of at the old
        // scroll position.
        if (this.searchPage == 1) {
            this.searchGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }

        this.searchAdapter = new PixabayImageAdapter(this.getActivity(), this.searchImages, (callback) -> {
            this.loadNextSearchPage(callback);
        });
        this.searchGrid.setAdapter(this.searchAdapter);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_pixabuyimage, container, false);

        // Setup errors are printed and the inflated view is returned anyway, possibly only partly
        // wired.
        try {
            this.initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.rootView;
    }

    public void initViews() {
        // Without an attached activity nothing is wired, including errorLayout and progressBar,
        // which later requests rely on.
        if (this.getActivity() != null) {
            // Runs first because it assigns errorLayout, which both the cache catch branch and
            // loadImages touch.
            this.setupRefreshButton();
            (new AnalyticsTracker(this.getActivity())).logScreenView("Pixabay");
            this.apiKey = "YOUR_PIXABAY_API_KEY";
            this.imageList = rootView.findViewById(R.id.rv_image);
            this.progressBar = rootView.findViewById(R.id.progressBar);
            this.searchGrid = rootView.findViewById(R.id.rv_search_image);
            this.searchView = rootView.findViewById(R.id.search_view);
            this.searchView.setOnEditorActionListener((textView, actionId, event) -> {
                return this.onSearchSubmitted(textView, actionId, event);
            });
            this.rootView.findViewById(R.id.img_close).setOnClickListener((view) -> {
                this.onClearClicked(view);
            });
            // Both lists use two columns.
            this.imageList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            this.searchGrid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            this.prefs = new PreferenceHelper(this.getActivity());
            // The browse list's first page is cached as raw JSON; a null or empty string means no
            // cache, and page 1 is requested from the network.
            String cached = this.prefs.getString("pixabay_icon");
            if (cached != null && !cached.equalsIgnoreCase("")) {
                this.page = 1;

                try {
                    this.progressBar.setVisibility(View.GONE);
                    this.response = (new Gson()).fromJson(cached, PixabayResponse.class);
                    // The fragment, and its list, outlive a re-created view.
                    this.images.clear();
                    this.images.addAll(this.response.getHits());
                    this.showImages();
                } catch (Exception e) {
                    this.progressBar.setVisibility(View.GONE);
                    this.errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                this.loadImages(this.page);
            }

        }
    }

    public void loadImages(int pageNumber) {
        // Any browse load, paging included, makes Refresh repeat browsing next time.
        this.searchPending = false;
        String url = "https://pixabay.com/api/?key=" + this.apiKey + "&per_page=50&image_type=illustration&safesearch=true";
        // Page 1 omits the page parameter; page 2 adds &page=2.
        if (pageNumber > 1) {
            url = url + "&page=" + pageNumber;
        }

        // The spinner shows only for the first page; onFinish hides it on every outcome.
        this.progressBar.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        if (pageNumber == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
        }

        (new AsyncHttpClient()).get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);

                try {
                    PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                    PixabayImageFragment.this.response = (new Gson()).fromJson(json.toString(), PixabayResponse.class);
                    PixabayImageFragment.this.images.addAll(PixabayImageFragment.this.response.getHits());
                    // Only page 1 refreshes the cache and builds a new adapter. Later pages are
                    // appended to the list the current adapter already holds, so
                    // notifyDataSetChanged is enough to show them.
                    if (pageNumber == 1) {
                        PixabayImageFragment.this.prefs.putString("pixabay_icon", json.toString());
                        PixabayImageFragment.this.showImages();
                    } else {
                        PixabayImageFragment.this.imageAdapter.notifyDataSetChanged();
                    }

                    if (PixabayImageFragment.this.loadCallback != null) {
                        PixabayImageFragment.this.loadCallback.onLoadComplete(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that Gson cannot map, or one without hits, is handled like a network
                    // failure: both lists are hidden and the refresh panel is shown.
                    PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                    PixabayImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                    PixabayImageFragment.this.searchGrid.setVisibility(View.GONE);
                    PixabayImageFragment.this.imageList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                PixabayImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PixabayImageFragment.this.searchGrid.setVisibility(View.GONE);
                PixabayImageFragment.this.imageList.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                PixabayImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PixabayImageFragment.this.searchGrid.setVisibility(View.GONE);
                PixabayImageFragment.this.imageList.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                PixabayImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PixabayImageFragment.this.searchGrid.setVisibility(View.GONE);
                PixabayImageFragment.this.imageList.setVisibility(View.GONE);
            }
        });
    }

    public void searchImages(int pageNumber, String query) {
        // The browse list is hidden at once; the search list appears only when showSearchResults
        // runs for page 1.
        this.imageList.setVisibility(View.GONE);
        // Set by every search request and cleared by browsing, so Refresh retries what failed.
        this.searchPending = true;
        this.progressBar.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        // Search pages ask for 100 hits against the browse list's 50, and both are limited to
        // illustrations with safesearch on.
        String url = "https://pixabay.com/api/?key=" + this.apiKey + "&safesearch=true&per_page=100&image_type=illustration&q=" + query;
        // This tests the field rather than the argument. Every caller passes searchPage itself, or
        // 1 right after setting searchPage to 1, so the two agree.
        if (this.searchPage > 1) {
            url = url + "&page=" + pageNumber;
        }

        this.progressBar.setVisibility(View.GONE);
        // For a first page, the old search grid is hidden under the spinner until results arrive.
        if (this.searchPage == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.searchGrid.setVisibility(View.GONE);
        }

        (new AsyncHttpClient()).get(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);

                try {
                    PixabayImageFragment.this.response = (new Gson()).fromJson(json.toString(), PixabayResponse.class);
                    PixabayImageFragment.this.searchImages.addAll(PixabayImageFragment.this.response.getHits());
                    // Page 1 builds a new search adapter and swaps which list is shown; later
                    // pages only notify the existing search adapter.
                    if (PixabayImageFragment.this.searchPage == 1) {
                        PixabayImageFragment.this.showSearchResults();
                    } else {
                        PixabayImageFragment.this.searchAdapter.notifyDataSetChanged();
                    }

                    // Search and browse paging share one loadCallback field, so the list that
                    // paged last owns it.
                    if (PixabayImageFragment.this.loadCallback != null) {
                        PixabayImageFragment.this.loadCallback.onLoadComplete(true);
                    }

                    PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                    PixabayImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                    PixabayImageFragment.this.searchGrid.setVisibility(View.GONE);
                    PixabayImageFragment.this.imageList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                PixabayImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PixabayImageFragment.this.searchGrid.setVisibility(View.GONE);
                PixabayImageFragment.this.imageList.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                PixabayImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PixabayImageFragment.this.searchGrid.setVisibility(View.GONE);
                PixabayImageFragment.this.imageList.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayImageFragment.this.progressBar.setVisibility(View.GONE);
                PixabayImageFragment.this.errorLayout.setVisibility(View.VISIBLE);
                PixabayImageFragment.this.searchGrid.setVisibility(View.GONE);
                PixabayImageFragment.this.imageList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any failure is printed and ignored.
     */
    public void hideKeyboard() {
        try {
            if (this.getActivity() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static forms of showImages and showSearchResults; each one just calls the instance method.
     */
    public static void showImagesOf(PixabayImageFragment fragment) {
        fragment.showImages();
    }

    public static void showSearchResultsOf(PixabayImageFragment fragment) {
        fragment.showSearchResults();
    }
}

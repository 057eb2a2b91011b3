/*
 * Browses and searches images from the Pixabay API in two staggered two-column grids, one for the
 * browse feed and one for search results, with one of them shown at a time. Browse pages go
 * through loadImages into images, and search pages go through searchImages into searchImages. Each
 * successful page adds its hits to its list, installs a new adapter on page 1 or notifies the
 * existing one on later pages, and then reports to any stored LoadCallback. The first browse page
 * is kept in preferences and reused when the view is next created.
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

public class PixabayFragment extends Fragment {
    /**
     * Inserted into every request URL; setupViews assigns it before the first request is made.
     */
    public String apiKey;
    /**
     * Set by the two load-more paths and told of completion after a successful page; a keyboard
     * search clears it so that a new first page reports to no earlier caller.
     */
    public LoadCallback callback;
    public PixabayImageAdapter imageAdapter;
    public ArrayList<PixabayImage> images;
    public LinearLayout mEmptyLayout;
    /**
     * Last browse page requested; it starts at 1 and is raised before the next page is fetched.
     */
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
    /**
     * Set true when searchImages starts and false when loadImages starts, so it names the mode of
     * the latest request, which the refresh button reloads.
     */
    public boolean searching;
    /**
     * Last search page requested; searchImages reads this field, not its argument, to choose
     * between first-page and later-page handling.
     */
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
     * page is advanced before the request, so after page 1 is loaded or taken from the cache, the
     * next call fetches page 2.
     */
    private void loadMoreImages(LoadCallback loadCallback) {
        this.callback = loadCallback;
        int nextPage = this.page + 1;
        this.page = nextPage;
        loadImages(nextPage);
    }

    /**
     * The query is re-read from the search box, so text edited there without submitting becomes
     * the query of the next page.
     */
    private void loadMoreSearchResults(LoadCallback loadCallback) {
        this.callback = loadCallback;
        int nextPage = this.searchPage + 1;
        this.searchPage = nextPage;
        searchImages(nextPage, this.searchView.getText().toString());
    }

    public static void showImagesFor(PixabayFragment pixabayFragment) {
        pixabayFragment.showImages();
    }

    public static void showSearchResultsFor(PixabayFragment pixabayFragment) {
        pixabayFragment.showSearchResults();
    }

    /**
     * Clears the query and search paging but leaves whichever grid is visible unchanged.
     */
    private void onCloseClick(View view) {
        this.hideKeyboard();
        this.searchView.setText("");
        this.searchPage = 1;
    }

    /**
     * Reloads page 1 of the current mode after clearing its list, so fresh hits are not appended
     * after old ones. In search mode searching is reset here and set true again by searchImages.
     */
    private void onRefreshClick(View view) {
        if (this.searching) {
            this.searching = false;
            this.searchPage = 1;
            this.searchImages.clear();
            this.searchImages(1, this.searchView.getText().toString());
        } else {
            this.page = 1;
            this.images.clear();
            this.loadImages(1);
        }
    }

    /**
     * Only the keyboard's search action is handled, and returning true marks it consumed. A query
     * longer than two characters starts a new search, so "cat" searches while "ab" only returns to
     * the browse grid.
     */
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.hideKeyboard();
            if (!textView.getText().toString().equalsIgnoreCase("") && textView.getText().toString().length() > 2) {
                this.searchImages.clear();
                this.searchPage = 1;
                this.callback = null;
                this.searchImages(1, textView.getText().toString());
            } else {
                this.searchImages.clear();
                this.searchPage = 1;
                this.recyclerView.setVisibility(View.VISIBLE);
                this.searchRecycler.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    public void setupRefreshButton() {
        this.mEmptyLayout = this.rootView.findViewById(R.id.lnr_refresh);
        this.rootView.findViewById(R.id.btn_refresh).setOnClickListener(view -> this.onRefreshClick(view));
    }

    public final void showImages() {
        this.recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is made each time, and its lambda advances the browse page through
        // loadMoreImages.
        this.imageAdapter = new PixabayImageAdapter(this.getActivity(), this.images, loadCallback -> this.loadMoreImages(loadCallback));
        this.recyclerView.setAdapter(this.imageAdapter);
    }

    public final void showSearchResults() {
        this.recyclerView.setVisibility(View.GONE);
        this.searchRecycler.setVisibility(View.VISIBLE);
        // The layout manager is replaced only for a first page, which resets the grid's layout and
        // scroll for a new search.
        if (this.searchPage == 1) {
            this.searchRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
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
        // Logs a screen view each time the view is created.
        new AnalyticsTracker(this.getActivity()).logScreenView("Pixabay");
        this.apiKey = "YOUR_PIXABAY_API_KEY";
        this.recyclerView = this.rootView.findViewById(R.id.rv_image);
        this.progressBar = this.rootView.findViewById(R.id.progressBar);
        this.searchRecycler = this.rootView.findViewById(R.id.rv_search_image);
        this.searchView = this.rootView.findViewById(R.id.search_view);
        this.searchView.setOnEditorActionListener((textView, actionId, keyEvent) -> this.onSearchAction(textView, actionId, keyEvent));
        this.rootView.findViewById(R.id.img_close).setOnClickListener(view -> this.onCloseClick(view));
        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.searchRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.preferenceHelper = new PreferenceHelper(this.getActivity());
        // A non-empty cached browse response is shown without any network call; page stays 1, so
        // the first load-more asks for page 2.
        String cachedJson = this.preferenceHelper.getString("pixabay");
        if (cachedJson != null && !cachedJson.equalsIgnoreCase("")) {
            this.page = 1;
            try {
                this.progressBar.setVisibility(View.GONE);
                this.response = new Gson().fromJson(cachedJson, PixabayResponse.class);
                // The fragment, and its list, outlive a re-created view.
                this.images.clear();
                this.images.addAll(this.response.getHits());
                this.showImages();
                return;
            } catch (Exception exception) {
                // A cache that cannot be parsed shows the refresh layout instead of falling back
                // to the network; the refresh button then loads page 1.
                this.progressBar.setVisibility(View.GONE);
                this.mEmptyLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        // No usable cache, so browse page 1 is fetched.
        this.loadImages(this.page);
    }

    public void loadImages(int pageNumber) {
        // Page 1 omits the page parameter and later pages append it. For example, pageNumber = 3
        // adds "&page=3". Browse pages hold 50 hits.
        this.searching = false;
        String url = "https://pixabay.com/api/?key=" + this.apiKey + "&per_page=50&image_type=photo&safesearch=true";
        if (pageNumber > 1) {
            url = url + "&page=" + pageNumber;
        }
        // The spinner appears only for a first page; later pages load without it.
        this.progressBar.setVisibility(View.GONE);
        this.mEmptyLayout.setVisibility(View.GONE);
        if (pageNumber == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            // The handler calls one of three onFailure overloads depending on whether the error
            // body is plain text, a JSON array or a JSON object; each shows the refresh layout and
            // hides both grids.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PixabayFragment.this.progressBar.setVisibility(View.GONE);
                PixabayFragment.this.searchRecycler.setVisibility(View.GONE);
                PixabayFragment.this.recyclerView.setVisibility(View.GONE);
                PixabayFragment.this.mEmptyLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                PixabayFragment.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    PixabayFragment.this.progressBar.setVisibility(View.GONE);
                    // Hits are always appended; for page 1 this relies on images having been
                    // emptied by the refresh handler, the cache path or a new fragment.
                    PixabayFragment.this.response = new Gson().fromJson(jsonObject.toString(), PixabayResponse.class);
                    PixabayFragment.this.images.addAll(PixabayFragment.this.response.getHits());
                    if (pageNumber == 1) {
                        // The first page is cached for the next start
                        PixabayFragment.this.preferenceHelper.putString("pixabay", jsonObject.toString());
                        PixabayFragment.showImagesFor(PixabayFragment.this);
                    } else {
                        // Later pages expect imageAdapter to exist already, as created by
                        // showImages for page 1.
                        PixabayFragment.this.imageAdapter.notifyDataSetChanged();
                    }
                    // The caller is told only after the new hits are in the list and the grid has
                    // been updated.
                    LoadCallback loadCallback = PixabayFragment.this.callback;
                    if (loadCallback != null) {
                        loadCallback.onLoadComplete(true);
                    }
                } catch (Exception exception) {
                    // A parse or view error is handled like a failed request.
                    exception.printStackTrace();
                    PixabayFragment.this.progressBar.setVisibility(View.GONE);
                    PixabayFragment.this.mEmptyLayout.setVisibility(View.VISIBLE);
                    PixabayFragment.this.searchRecycler.setVisibility(View.GONE);
                    PixabayFragment.this.recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayFragment.this.progressBar.setVisibility(View.GONE);
                PixabayFragment.this.mEmptyLayout.setVisibility(View.VISIBLE);
                PixabayFragment.this.searchRecycler.setVisibility(View.GONE);
                PixabayFragment.this.recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayFragment.this.progressBar.setVisibility(View.GONE);
                PixabayFragment.this.mEmptyLayout.setVisibility(View.VISIBLE);
                PixabayFragment.this.searchRecycler.setVisibility(View.GONE);
                PixabayFragment.this.recyclerView.setVisibility(View.GONE);
            }
        });
    }

    public void searchImages(int pageNumber, String query) {
        this.recyclerView.setVisibility(View.GONE);
        this.searching = true;
        this.progressBar.setVisibility(View.GONE);
        this.mEmptyLayout.setVisibility(View.GONE);
        // Search pages hold 100 hits, twice the browse size, and the query text is placed at the
        // end of the URL.
        String url = "https://pixabay.com/api/?key=" + this.apiKey + "&safesearch=true&per_page=100&image_type=photo&q=" + query;
        // The check reads searchPage while the page value comes from the argument; each caller
        // sets searchPage to the number it passes, so the two agree.
        if (this.searchPage > 1) {
            url = url + "&page=" + pageNumber;
        }
        this.progressBar.setVisibility(View.GONE);
        // For a first page the search grid is hidden behind the spinner until results arrive.
        if (this.searchPage == 1) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.searchRecycler.setVisibility(View.GONE);
        }
        new AsyncHttpClient().get(url, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                PixabayFragment.this.progressBar.setVisibility(View.GONE);
                PixabayFragment.this.mEmptyLayout.setVisibility(View.VISIBLE);
                PixabayFragment.this.searchRecycler.setVisibility(View.GONE);
                PixabayFragment.this.recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                PixabayFragment.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                super.onSuccess(statusCode, headers, jsonObject);
                try {
                    // Unlike the first browse page, search results are never cached.
                    PixabayFragment.this.response = new Gson().fromJson(jsonObject.toString(), PixabayResponse.class);
                    PixabayFragment.this.searchImages.addAll(PixabayFragment.this.response.getHits());
                    if (PixabayFragment.this.searchPage == 1) {
                        PixabayFragment.showSearchResultsFor(PixabayFragment.this);
                    } else {
                        PixabayFragment.this.searchAdapter.notifyDataSetChanged();
                    }
                    LoadCallback loadCallback = PixabayFragment.this.callback;
                    if (loadCallback != null) {
                        loadCallback.onLoadComplete(true);
                    }
                    PixabayFragment.this.progressBar.setVisibility(View.GONE);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    PixabayFragment.this.progressBar.setVisibility(View.GONE);
                    PixabayFragment.this.mEmptyLayout.setVisibility(View.VISIBLE);
                    PixabayFragment.this.searchRecycler.setVisibility(View.GONE);
                    PixabayFragment.this.recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayFragment.this.progressBar.setVisibility(View.GONE);
                PixabayFragment.this.mEmptyLayout.setVisibility(View.VISIBLE);
                PixabayFragment.this.searchRecycler.setVisibility(View.GONE);
                PixabayFragment.this.recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                PixabayFragment.this.progressBar.setVisibility(View.GONE);
                PixabayFragment.this.mEmptyLayout.setVisibility(View.VISIBLE);
                PixabayFragment.this.searchRecycler.setVisibility(View.GONE);
                PixabayFragment.this.recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void hideKeyboard() {
        ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
    }
}

/*
 * Search screen for poster templates, with suggested tags, paged search results and per-category
 * filtering. After the view is created, initViews runs on a short delay. It wires the paged list,
 * retry button and tag taps, then shows tags from preferences or fetches them. A tag tap or retry
 * calls search, which resets paging state and calls requestSearch; onResult then dispatches on the
 * request code (1 search page, 100 category, 101 tags). The first search page builds the list and
 * category chips, and later pages arrive through loadMore and are appended. Chip taps reach
 * onValueChanged, which switches between all results and a one-column grid per category, read from
 * cache or the network.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CapitalizedTextAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CardAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.SearchTagAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentSearchBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ResponseWrapper;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.SearchResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements JsonCallback, ValueCallback, EndlessRecyclerView.ScrollPager {
    public Activity activity;
    public PreferenceHelper prefs;
    public FragmentSearchBinding binding;
    public PosterActivity posterActivity;
    public String searchString = "";
    public SearchResponse searchTags;
    public ArrayList<PosterCategory> categoryItems = new ArrayList<>();
    /**
     * Paging token returned with each search page and sent back on the next request; search resets
     * it to "" so the first request omits it.
     */
    public String regexPara = "";
    /**
     * 1 once the server reports no more pages; canLoadMore and loadMore both require 0.
     */
    public int isFinished = 0;
    /**
     * Built once per view and handed with the query to the list adapter in showSearchPosters.
     */
    public String noResultsHtml;
    /**
     * Can hold a null at index 0 when the server flags the results as popular; later pages are
     * appended after it.
     */
    public ArrayList<TemplateItem> listPosters = new ArrayList<>();
    public ResponseWrapper searchResponse;
    public String categoryId;
    public CardAdapter gridAdapter;
    public LinearLayoutManager layoutManager;

    /**
     * Null means the next search response is a first page; search resets it, and showSearchPosters
     * sets it.
     */
    public CardAdapter listAdapter;
    /**
     * Set by loadMore and cleared when a search response or an error arrives, so only one page
     * request is in flight.
     */
    public boolean isLoading = false;
    public int isPopular = 0;
    /**
     * Backing list for gridAdapter; it grows by appending, so it must be cleared before a new
     * category is shown.
     */
    public ArrayList<TemplateItem> categoryPosters = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false);
        activity = getActivity();
        prefs = new PreferenceHelper(activity);
        noResultsHtml = "<html>\n" +
                "<body>" +
                "<h3>\n" +
                " <font size=\"8\"\n        \n          color=\"#9e9e9e\">\n            Did not match any templates for \n       " +
                " </font>\n " +
                "<font size=\"12\"\n          color=\"#000000\">\n           <b>\'SEARCH KEYWORD\' </b>\n       " +
                " </font>\n" +
                "         <font size=\"8\"\n        \n          color=\"#9e9e9e\">\n            but we found some popular templates you might like\n        </font>\n" +
                "</h3>" +
                "</body>\n" +
                "</html>";
        // Handler() binds to the main thread's looper here, so initViews runs there 100 ms later,
        // after the root view has been returned.
        new Handler().postDelayed(this::initViews, 100);

        return binding.getRoot();
    }

    /**
     * Fills rvPosterCate with a one-column grid. It appends to categoryPosters, so callers must
     * clear that list first, as selectCategory does. With empty data the views stay as they were
     * and only navigation is re-enabled.
     */
    public void showCategoryPosters(ResponseWrapper categoryResponse) {
        try {
            if (activity != null) {
                // With no posters the current views are left unchanged.
                if (categoryResponse.getData().size() > 0) {
                    binding.rvPoster.setVisibility(View.GONE);
                    binding.rvPosterCate.setVisibility(View.VISIBLE);
                    binding.lnrCategory.setVisibility(View.GONE);

                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
                    binding.rvPosterCate.setLayoutManager(gridLayoutManager);
                    binding.rvPosterCate.removeAllViews();
                    categoryPosters.addAll(categoryResponse.getData());
                    gridAdapter = new CardAdapter(activity, categoryPosters);
                    binding.rvPosterCate.setAdapter(gridAdapter);
                    binding.progressBar.setVisibility(View.GONE);
                }
                // Host activity is cast lazily; a host of another type throws ClassCastException,
                // which the catch below absorbs.
                if (posterActivity == null) {
                    posterActivity = (PosterActivity) activity;
                }
                posterActivity.setNavEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showEmptyState() {
        binding.rvPoster.setVisibility(View.GONE);
        binding.lnrCategory.setVisibility(View.VISIBLE);
        binding.rvPosterCate.setVisibility(View.GONE);
        binding.rvCate.setVisibility(View.GONE);
    }

    public void initViews() {

        try {
            new AnalyticsTracker(activity).logScreenView("SearchFragment");
            layoutManager = new LinearLayoutManager(activity);
            binding.rvPoster.setLayoutManager(layoutManager);
            // Passing this as pager makes the list call canLoadMore and loadMore on this fragment
            // as the user scrolls.
            binding.rvPoster.setProgressView(R.layout.row_progress);
            binding.rvPoster.setPager(this);
            bindRetryButton();
            // Taps on the tag list reach onSearchTagClicked with the tapped row's position.
            binding.rvSearchtag.addOnItemTouchListener(new RecyclerItemClickListener(activity, this::onSearchTagClicked));


            // An empty result means no cached tags, so they are requested with code 101; that
            // response is stored under the same key for next time.
            String searchTag = prefs.getString("search_tag");

            if (searchTag.equalsIgnoreCase("")) {
                requestSearchTags();
            } else {
                searchTags = new Gson().fromJson(searchTag, SearchResponse.class);
                showSearchTags();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: on root or VPN an alert is shown and the progress bar stays visible; without
     * a network the retry layout replaces the progress bar; otherwise the category request is
     * sent.
     */
    public void loadCategory(String id) {
        try {
            categoryId = id;
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.layoutError.lnrRefresh.setVisibility(View.GONE);
            binding.rvPoster.setVisibility(View.GONE);
            binding.rvPosterCate.setVisibility(View.GONE);
            if (prefs.isRootOrVpn(activity)) {
                prefs.showAlert(activity, getString(R.string.msg_alert_root_vpn));
            } else if (!PreferenceHelper.isNetworkAvailable(activity)) {
                binding.progressBar.setVisibility(View.GONE);
                binding.layoutError.lnrRefresh.setVisibility(View.VISIBLE);
            } else {
                requestCategory(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindRetryButton() {
        binding.layoutError.btnRefresh.setOnClickListener(this::onRetryClicked);

    }

    /**
     * Retries what last failed: with no query yet, the tag list is fetched again, otherwise the
     * last query is searched again; any exception falls back to refetching tags.
     */
    private void onRetryClicked(View view) {
        try {
            if (searchString.equalsIgnoreCase("")) {
                requestSearchTags();
            } else {
                search(searchString);
            }
        } catch (Exception e) {
            requestSearchTags();
        }
    }

    /**
     * Resets all paging state so that onResult treats the next response as a first page rather
     * than appending to old results.
     */
    public void search(String searchQuery) {
        try {
            isFinished = 0;
            listAdapter = null;
            listPosters.clear();

            regexPara = "";
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.layoutError.lnrRefresh.setVisibility(View.GONE);
            // INVISIBLE instead of GONE keeps the tag list's layout space while results load.
            binding.rvSearchtag.setVisibility(View.INVISIBLE);
            binding.rvCate.removeAllViews();
            binding.rvPoster.removeAllViews();

            if (prefs.isRootOrVpn(activity)) {
                prefs.showAlert(activity, getString(R.string.msg_alert_root_vpn));
            } else if (!PreferenceHelper.isNetworkAvailable(activity)) {
                binding.progressBar.setVisibility(View.GONE);
                binding.layoutError.lnrRefresh.setVisibility(View.VISIBLE);
            } else {
                requestSearch(searchQuery);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showSearchTags() {
        try {
            if (activity != null) {
                binding.lnrCategory.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.GONE);
                binding.rvSearchtag.setLayoutManager(new LinearLayoutManager(activity));
                CapitalizedTextAdapter tagAdapter = new CapitalizedTextAdapter(searchTags.getData());
                binding.rvSearchtag.setAdapter(tagAdapter);
                if (posterActivity == null) {
                    posterActivity = (PosterActivity) activity;
                }
                posterActivity.setNavEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSearchTagClicked(View view, int position) {
        // The query is kept in searchString so retry and later page loads reuse it; the activity's
        // search box is set to match.
        searchString = searchTags.getData().get(position).getSearchStr();
        if (posterActivity == null) {
            posterActivity = (PosterActivity) activity;
        }
        posterActivity.setNavEnabled(true);
        posterActivity.setSearchText(searchString);
        search(searchString);
    }

    public void requestSearchTags() {
        HashMap<String, String> params = new HashMap<>();
        try {
            binding.layoutError.lnrRefresh.setVisibility(View.GONE);
            // Request code 101 routes the reply to the tag branch of onResult.
            new PosterRequester(activity, this)
                    .request("gDVsVDTXueAZ7j1l4VelIXh/aNmEzkvvYfTPnUMw0Lk=", params, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for both the first page and every later page; regex_para is sent only once a previous
     * page has returned a non-empty token, and code 1 routes the reply to the search branch.
     */
    public void requestSearch(String search) {
        try {
            if (posterActivity == null) {
                posterActivity = (PosterActivity) activity;
            }
            posterActivity.setNavEnabled(true);
            searchString = search;
            HashMap<String, String> params = new HashMap<>();
            params.put("search_string", search);
            if (!regexPara.equalsIgnoreCase("")) {
                params.put("regex_para", regexPara);
            }
            new PosterRequester(activity, this)
                    .request("jQCDx170LbZd2iqPk+ih/VYWu98CgVc+oBUVWK4IHUWvsHn60810pdX+lbIB+kxO", params, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestCategory(String id) {
        try {
            // Saved so onResult can cache the reply under this id, where selectCategory looks for
            // it later.
            categoryId = id;
            HashMap<String, String> params = new HashMap<>();
            params.put("category_id", id);
            params.put("is_from_search", "1");
            new PosterRequester(activity, this)
                    .request("wgB5e0TELq+Y4skzNSklkXrq3FO1rNHjJw/SGpqvzaFygWs7DKc31xD551fcE6N+", params, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(JSONObject object, int requestCode) {
        try {
            if (activity == null) {
                return;
            }
            // Each branch needs a non-null reply with status 1; a null reply, any other status or
            // an unknown code falls to the final else, which shows the retry layout.
            if (object != null && requestCode == 1 && object.getInt("status") == 1) {
                searchResponse = new Gson().fromJson(object.toString(), ResponseWrapper.class);
                // getString and getInt throw JSONException when a key is missing, which the catch
                // below turns into the same retry view.
                regexPara = object.getString("regex_para");
                isFinished = object.getInt("is_finished");
                isPopular = object.getInt("is_popular_poster");
                // First page: rebuild the category chips, then the list.
                if (listAdapter == null) {
                    categoryItems.clear();
                    if (object.has("category_tag")) {
                        JSONArray categoryTags = new JSONArray(object.getString("category_tag"));
                        for (int i = 0; i < categoryTags.length(); i++) {
                            PosterCategory category = new Gson().fromJson(categoryTags.getJSONObject(i).toString(), PosterCategory.class);
                            categoryItems.add(category);
                        }
                        // "All" is put at index 0 only when at least one tag came back, so chip i
                        // matches categoryItems.get(i); for tags [A, B] the chips are [All, A, B]
                        // and position 2 selects B.
                        if (categoryItems.size() > 0) {
                            PosterCategory all = new PosterCategory();
                            all.setName("All");
                            categoryItems.add(0, all);
                        }
                    }
                    showSearchPosters();
                } else {
                    // Later page: clears isLoading so scrolling can request the next page, then
                    // appends only non-empty data to the existing adapter.
                    isLoading = false;
                    if (posterActivity == null) {
                        posterActivity = (PosterActivity) activity;
                    }
                    posterActivity.setNavEnabled(true);
                    if (searchResponse.getData().size() > 0) {
                        listPosters.addAll(searchResponse.getData());
                        listAdapter.notifyDataSetChanged();
                    }
                    if (isFinished == 1) {
                        binding.rvPoster.setRefreshing(false);
                    }
                }

            } else if (object != null && requestCode == 100 && object.getInt("status") == 1) {
                // Raw JSON is cached under the category id so a later tap on the same chip skips
                // the network.
                prefs.putString(categoryId, object.toString());
                ResponseWrapper categoryResponse = new Gson().fromJson(object.toString(), ResponseWrapper.class);
                // The background thread only reposts to the UI thread and quits after that one
                // task.
                HandlerThread handlerThread = new HandlerThread("SearchFragment");
                handlerThread.start();
                new Handler(handlerThread.getLooper()).post(()->{
                    postCategoryResponse(categoryResponse);
                    handlerThread.quitSafely();
                });
            } else if (object != null && requestCode == 101 && object.getInt("status") == 1) {
                // Stored under the key initViews reads, so later views show tags without a
                // request.
                prefs.putString("search_tag", object.toString());
                searchTags = new Gson().fromJson(object.toString(), SearchResponse.class);
                HandlerThread handlerThread = new HandlerThread("SearchFragment");
                handlerThread.start();
                new Handler(handlerThread.getLooper()).post(()->{
                    postSearchTags();
                    handlerThread.quitSafely();
                });
            } else {
                isLoading = false;
                binding.progressBar.setVisibility(View.GONE);
                binding.layoutError.lnrRefresh.setVisibility(View.VISIBLE);
                binding.rvPoster.removeAllViews();
                binding.rvPoster.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            isLoading = false;
            binding.progressBar.setVisibility(View.GONE);
            binding.layoutError.lnrRefresh.setVisibility(View.VISIBLE);
            binding.rvPoster.removeAllViews();
            binding.rvPoster.setVisibility(View.GONE);
        }
    }

    public void showSearchPosters() {
        try {
            if (searchResponse.getData().size() > 0) {
                binding.rvPoster.setVisibility(View.VISIBLE);
                binding.lnrCategory.setVisibility(View.GONE);
                binding.progress.setVisibility(View.GONE);
                listPosters.addAll(searchResponse.getData());
                // A null head entry marks popular results; for example 10 posters become 11
                // entries with null first.
                if (isPopular == 1) {
                    listPosters.add(0, null);
                }
                listAdapter = new CardAdapter(activity, listPosters, noResultsHtml, searchString);
                binding.rvPoster.setAdapter(listAdapter);

                binding.progressBar.setVisibility(View.GONE);

                LinearLayoutManager chipLayout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                binding.rvCate.setLayoutManager(chipLayout);
                // Chips stay hidden unless onResult built at least "All" plus one tag.
                binding.rvCate.setVisibility(View.GONE);


                if (categoryItems.size() > 0) {
                    SearchTagAdapter chipAdapter = new SearchTagAdapter(activity, categoryItems, this);
                    binding.rvCate.setAdapter(chipAdapter);
                    binding.rvCate.setVisibility(View.VISIBLE);
                }
            } else {
                // No list or adapter is created here, so listAdapter stays null and a later
                // response is again treated as a first page.
                Toast.makeText(activity, "No results found for " + searchString, Toast.LENGTH_LONG).show();
            }
            if (posterActivity == null) {
                posterActivity = (PosterActivity) activity;
            }

            posterActivity.setNavEnabled(true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postSearchTags() {
        // Called from a HandlerThread, so view work is moved to the UI thread.
        activity.runOnUiThread(this::showSearchTags);
    }

    private void postCategoryResponse(ResponseWrapper categoryResponse) {
        activity.runOnUiThread(()->applyCategoryResponse(categoryResponse));
    }

    private void applyCategoryResponse(ResponseWrapper res) {
        showCategoryPosters(res);
    }

    @Override
    public void onValueChanged(String value, int pos) {
        try {
            isFinished = 0;
            if (pos == 0) {
                binding.rvPosterCate.setVisibility(View.GONE);
                binding.rvPoster.setVisibility(View.VISIBLE);
            } else {
                selectCategory(categoryItems.get(pos));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears gridAdapter and categoryPosters first, because showCategoryPosters appends. A cached
     * JSON copy under the category id is used when present; otherwise the category is loaded from
     * the network.
     */
    public void selectCategory(PosterCategory category) {
        // Cleared before loading because showCategoryPosters appends to categoryPosters.
        gridAdapter = null;
        categoryPosters.clear();
        try {
            binding.rvPosterCate.removeAllViews();

            binding.rvPosterCate.setVisibility(View.INVISIBLE);
            binding.rvPoster.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);

            binding.rvPosterCate.setLayoutManager(gridLayoutManager);
            String cachedJson = prefs.getString(category.getId());
            // Empty means nothing cached for this id, so loadCategory fetches it and onResult
            // caches it.
            if (cachedJson.equalsIgnoreCase("")) {
                loadCategory(category.getId());
            } else {
                // Parsed on the UI thread; the background thread only posts the result back.
                ResponseWrapper categoryResponse = new Gson().fromJson(cachedJson, ResponseWrapper.class);
                HandlerThread handlerThread = new HandlerThread("SearchFragment");
                handlerThread.start();
                new Handler(handlerThread.getLooper()).post(()->{
                    postCategoryResults(categoryResponse);
                    handlerThread.quitSafely();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postCategoryResults(ResponseWrapper categoryResponse) {
        activity.runOnUiThread(()->applyCategoryResults(categoryResponse));
    }

    private void applyCategoryResults(ResponseWrapper res) {
        showCategoryPosters(res);
    }

    @Override
    public boolean canLoadMore() {
        // True only when no page request is in flight and the server has not reported the last
        // page.
        return !isLoading && isFinished == 0;
    }

    @Override
    public void loadMore() {
        // Same guard as canLoadMore, so a direct call cannot send a second overlapping request;
        // onResult clears isLoading.
        if (!isLoading && isFinished == 0) {
            isLoading = true;
            requestSearch(searchString);
        }
    }
}

/*
 * Runs the home tab. When the view is created it logs the screen, sets up both lists, parses the
 * cached "main_data" into the first page and cursor, and binds the adapters. Later pages come
 * through the EndlessRecyclerView pager. loadMore sends the cursor with PosterRequester, and
 * onResult appends posters to the list the adapter holds, then updates the cursor and is_finished.
 * isLoading and isFinished together gate paging. A tap in the category row goes to PosterActivity
 * to switch tabs.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CardAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CategoryAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentHomeBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Home tab: featured posters come from the cached "main_data", with further pages fetched by the
 * f_next_page cursor. A horizontal category row opens the matching category tab.
 */
public class HomeTabFragment extends Fragment implements 
        ValueCallback, EndlessRecyclerView.ScrollPager, JsonCallback {
    public Activity activity;
    public PreferenceHelper prefs;
    public FragmentHomeBinding binding;
    public CardAdapter posterAdapter;
    public String mainDataJson;
    public HomeResponse homeData;
    /**
     * Set in loadMore and cleared only in finishLoading, so at most one page request is in flight.
     */
    public boolean isLoading = false;
    /**
     * Holds the server's is_finished value. Any nonzero value stops paging, because both
     * canLoadMore and loadMore require 0.
     */
    public int isFinished = 0;
    /**
     * Empty until init copies f_next_page from main_data; each response then replaces it.
     */
    public String nextPage = "";
    /**
     * The list handed to CardAdapter. Pages are appended to it, never swapped for a new list, so a
     * notify shows the new rows.
     */
    public List<TemplateItem> featuredPosters = new ArrayList<>();

    @Override
    public void onValueChanged(String value, int position) {
        PosterActivity posterActivity = (PosterActivity) activity;
        if (posterActivity != null) {
            // Category tabs start at 1 because CategoryFragment puts "Featured" at tab 0. For
            // example, the first category (position 0) opens tab 1.
            posterActivity.openTabCategory(position + 1);
        }
    }

    @Override
    public boolean canLoadMore() {
        // loadMore checks both conditions again, so a call that skips canLoadMore still sends no
        // second request.
        return !isLoading && isFinished == 0;
    }

    @Override
    public void loadMore() {
        if (!isLoading && isFinished == 0) {
            isLoading = true;
            // isLoading is set before the request, so a quick second scroll event is ignored.
            requestNextPage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        // init reads activity, so it must be set before init runs.
        activity = getActivity();
        init();
        return binding.getRoot();
    }

    public void init() {
        new AnalyticsTracker(activity).logScreenView("HomeFragment");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        binding.recyclerPoster.setLayoutManager(layoutManager);
        binding.recyclerPoster.setProgressView(R.layout.row_progress);
        // Registers this fragment as the list's pager, the source of canLoadMore and loadMore.
        binding.recyclerPoster.setPager(this);
        binding.recyclerCategory.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerCategory.setVisibility(View.VISIBLE);
        prefs = new PreferenceHelper(activity);
        // "main_data" must already be cached before this fragment is created. It supplies the
        // first page and the first nextPage cursor.
        mainDataJson = prefs.getString("main_data");
        homeData = new Gson().fromJson(mainDataJson, HomeResponse.class);
        nextPage = homeData.getF_next_page();
        // Besides binding the lists, bindData turns PosterActivity's navigation back on.
        bindData();

    }

    public void requestNextPage() {
        try {
            HashMap<String, String> params = new HashMap<>();
            // Sends the cursor returned by the previous page, then replaces it from each response.
            params.put("f_next_page", nextPage);

            // onResult ignores its requestCode, so the 100 here is never checked.
            new PosterRequester(activity, this)
                    .request("J4vshMUjn9nCFyceL4umyhzALcdXUS8jrHlg1GLiRCfgqERxeDZGqFUGD+GK1XRt", params, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for every page that arrives, with rows or not, and for a failed request. isLoading is
     * cleared only here.
     */
    public void finishLoading() {
        // Rebinds the whole list, because the appended rows are not reported as a range.
        posterAdapter.notifyDataSetChanged();
        isLoading = false;
    }

    public void bindData() {
        // Rows are appended to featuredPosters, the list the adapter holds. With no featured list,
        // no adapter is set.
        if (homeData != null && homeData.getFeaturedPoster() != null) {
            // addAll keeps featuredPosters the same object that the adapter and later pages use.
            featuredPosters.addAll(homeData.getFeaturedPoster());
            posterAdapter = new CardAdapter(activity, featuredPosters);
            binding.recyclerPoster.setAdapter(posterAdapter);
        }
        if (homeData != null && homeData.getPosterCategory() != null) {
            // This fragment is the category adapter's ValueCallback, so taps arrive in
            // onValueChanged.
            CategoryAdapter adapter = new CategoryAdapter(activity, homeData.getPosterCategory(), this);
            binding.recyclerCategory.setAdapter(adapter);
        }
        PosterActivity posterActivity = (PosterActivity) activity;
        if (posterActivity != null) {
            // Navigation is enabled once both lists are set up, whether or not either list had
            // data.
            posterActivity.setNavEnabled(true);
        }
    }

    @Override
    public void onResult(JSONObject result, int requestCode) {
        // A null result is a failed request: only the loading state is cleared.
        if (result != null) {
            try {
                // is_finished is read first. A missing key throws, and the catch below absorbs it.
                isFinished = result.getInt("is_finished");
                // Parses the whole response as a HomeResponse, the same shape as main_data, to
                // read the cursor and posters.
                HomeResponse response = new Gson().fromJson(result.toString(), HomeResponse.class);
                // A null or empty cursor is stored as it is and sent with the next request.
                nextPage = response.getF_next_page();
                // An empty page still reaches finishLoading, so paging continues while is_finished
                // is 0.
                if (response.getFeaturedPoster() != null && response.getFeaturedPoster().size() > 0) {
                    featuredPosters.addAll(response.getFeaturedPoster());
                }
                finishLoading();
                if (isFinished == 1) {
                    // Runs on the last page only, after the list has been refreshed.
                    binding.recyclerPoster.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            finishLoading();
        }
    }
}

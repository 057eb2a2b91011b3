/*
 * Shows a vertical, paged list of featured posters. The first page comes from a home response
 * cached under the "main_data" preference key, and its posters are shown after a 100 ms delay.
 * EndlessRecyclerView asks for more pages through canLoadMore and loadMore. Each request sends the
 * stored next-page token; onResult then appends the posters, keeps the new token and the
 * is_finished flag, and clears loading through onLoadComplete. loading and isFinished together
 * stop loadMore from starting a request while one is pending or after the server reports the end.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CardAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentHomeBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.google.gson.Gson;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements ValueCallback, EndlessRecyclerView.ScrollPager, JsonCallback {

    /**
     * Shared with the adapter, so pages are appended in place and the adapter is notified rather
     * than recreated.
     */
    public List<TemplateItem> posters = new ArrayList<>();
    /**
     * Next-page token, sent as f_next_page; it starts empty and each response replaces it.
     */
    public String nextPage;
    public boolean loading = false;
    /**
     * 0 while more pages exist; every response overwrites it from is_finished, and 1 stops paging.
     */
    public int isFinished = 0;
    public FragmentHomeBinding binding;
    public CardAdapter adapter;
    public HomeResponse homeData;

    public HomeFragment() {
        // Required empty public constructor
        nextPage = "";
    }

    /**
     * Passes requestType to the host's openTabCategory; the string result is unused, and nothing
     * happens while the fragment has no activity.
     */
    @Override
    public void onValueChanged(String result, int requestType) {
        PosterActivity posterActivity = (PosterActivity) getActivity();
        if (posterActivity != null) {
            posterActivity.openTabCategory(requestType);
        }
    }

    /**
     * Polled by the scroller; it uses the same condition that loadMore checks.
     */
    @Override
    public boolean canLoadMore() {
        return !loading && isFinished == 0;
    }

    @Override
    public void loadMore() {
        // The loading flag blocks overlapping requests. It is cleared only in onLoadComplete,
        // which runs when a page arrives, empty or not, or the request fails.
        if (!loading && isFinished == 0) {
            loading = true;
            loadNextPage();
        }
    }

    /**
     * Sets up the list and pager and reads the cached first page. Any exception is printed, and
     * then the featured posters are not scheduled.
     */
    public void loadFirstPage() {

        try {
            new AnalyticsTracker(getActivity()).logScreenView("HomeFragment");

            binding.recyclerPoster.setLayoutManager(new LinearLayoutManager(getActivity()));
            binding.recyclerPoster.setProgressView(R.layout.row_progress);
            binding.recyclerPoster.setPager(this);

            String result = PreferenceHelper.getString(getActivity(), "main_data");
            homeData = new Gson().fromJson(result, HomeResponse.class);
            nextPage = homeData.getF_next_page();


            // The adapter is created only inside showFeaturedPosters, which runs 100 ms later on
            // this thread's looper.
            new Handler().postDelayed(this::showFeaturedPosters, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNextPage() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("f_next_page", nextPage);

            // Request type 100 is sent along; the response returns to onResult, because this
            // fragment is the JsonCallback.
            new PosterRequester(getActivity(), this).request("J4vshMUjn9nCFyceL4umyhzALcdXUS8jrHlg1GLiRCfgqERxeDZGqFUGD+GK1XRt", params, 100);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the list and reopens loading; it relies on showFeaturedPosters having created the
     * adapter.
     */
    public void onLoadComplete() {
        adapter.notifyDataSetChanged();
        loading = false;
    }

    /**
     * Builds the adapter over the shared list, so pages appended later show after
     * notifyDataSetChanged. If the cache has no featured list, no adapter is set.
     */
    public void showFeaturedPosters() {
        if (homeData.getFeaturedPoster() != null) {
            posters.addAll(homeData.getFeaturedPoster());
            adapter = new CardAdapter(getActivity(), posters);
            binding.recyclerPoster.setAdapter(adapter);
        }


        if (!(getActivity() instanceof PosterActivity)) return;
        PosterActivity posterActivity = (PosterActivity) getActivity();
        if (posterActivity != null) {
            posterActivity.setNavEnabled(true);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);

        loadFirstPage();

        return binding.getRoot();
    }

    @Override
    public void onResult(JSONObject result, int requestType) {
        if (result != null) {
            try {
                isFinished = result.getInt("is_finished");
                HomeResponse data = new Gson().fromJson(result.toString(), HomeResponse.class);
                nextPage = data.getF_next_page();
                // A page without a featured list adds nothing.
                if (data.getFeaturedPoster() != null && data.getFeaturedPoster().size() > 0) {
                    posters.addAll(data.getFeaturedPoster());

                }
                onLoadComplete();

                if (isFinished == 1) {
                    binding.recyclerPoster.setRefreshing(false);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            onLoadComplete();
        }
    }


}

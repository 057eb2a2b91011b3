/*
 * Shows poster categories as swipeable tabs built from home data JSON stored in preferences under
 * "main_data". onCreateView inflates the layout and calls initViews, which reads the "pos"
 * argument, shows the progress bar and hands off to a short-lived background thread. That thread's
 * only job is to post populateTabs back to the UI thread. populateTabs parses the JSON, puts
 * "Featured" before the category names, attaches the pager adapter and tabs, hides the progress
 * bar and opens the tab at position.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.tabs.TabPagerAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {
    public View rootView;
    public ViewPager viewPager;
    public ProgressBar progressBar;
    public TabLayout tabLayout;
    /**
     * Keeps 1 only when the fragment has no arguments; newInstance always stores "pos", so
     * normally the caller's index wins.
     */
    public int position = 1;
    /**
     * Static, so every instance shares one list; each populateTabs call clears and refills it.
     */
    public static ArrayList<String> categoryTitles = new ArrayList<>();
    public String mainDataJson;
    public HomeResponse homeData;
    public PreferenceHelper prefs;

    public static CategoryFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Depends on rootView already being inflated, which onCreateView does just before calling
     * this.
     */
    public final void initViews() {
        try {
            prefs = new PreferenceHelper(getActivity());
            Bundle bundle = getArguments();

            if (bundle != null) {
                position = bundle.getInt("pos");
            }

            viewPager = rootView.findViewById(R.id.viewpager);
            progressBar = rootView.findViewById(R.id.progressBar);
            tabLayout = rootView.findViewById(R.id.tab_category);

            progressBar.setVisibility(View.VISIBLE);
            // A new thread per call that quits after its single task; the task only reposts work
            // to the UI thread, so no view is touched off the main thread.
            HandlerThread handlerThread = new HandlerThread("Category Fragment");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(() -> {
                loadCategoriesAsync();
                handlerThread.quitSafely();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category, container, false);
        initViews();
        return rootView;
    }

    private void loadCategoriesAsync() {
        // populateTabs changes views, so it must run on the UI thread rather than on the calling
        // HandlerThread.
        getActivity().runOnUiThread(this::populateTabs);
    }

    public void populateTabs() {
        new AnalyticsTracker(getActivity()).logScreenView("CategoryFragment");
        categoryTitles.clear();
        mainDataJson = PreferenceHelper.getString(getActivity(), "main_data");
        homeData = new Gson().fromJson(mainDataJson, HomeResponse.class);
        // "Featured" takes index 0, so category i is tab i+1. HomeTabFragment depends on this
        // offset.
        categoryTitles.add("Featured");
        for (int i = 0; i < homeData.getPosterCategory().size(); i++) {
            PosterCategory category = homeData.getPosterCategory().get(i);
            categoryTitles.add(category.getName());
        }
        // The adapter gets the same static title list, so tab count equals category count plus
        // one.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), 0, categoryTitles);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Without animation; for example position 3 opens the third category, since index 0 is
        // "Featured".
        viewPager.setCurrentItem(position, false);
        // Deferred through the view's message queue; selectCurrentTab tolerates an index that has
        // no tab.
        tabLayout.post(this::selectCurrentTab);
    }

    private void selectCurrentTab() {
        // getTabAt gives null for an index out of range, e.g. position 5 when only two categories
        // exist (three tabs).
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null)
            tab.select();
    }
}

/*
 * Builds a tab strip over a view pager of category pages. Adapter creation is deferred by posting
 * a delayed task from a short-lived background thread, which then hops back to the UI thread.
 * setupTabs shows the progress bar and clears the static PreferenceHelper.categoryChanged flag.
 * onResume reads that same flag and, when it has been set, clears the pager and rebuilds it
 * through the same deferred path. buildTabAdapter hides the progress bar and shows the tabs again.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.CategoryFragmentBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.tabs.CategoryPagerAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

public class CategoryTabFragment extends Fragment {

    public PreferenceHelper prefs;
    public CategoryFragmentBinding binding;

    /**
     * Both showTabs and refreshTabs are called on the background looper, so they post
     * buildTabAdapter to the UI thread, where view changes must happen.
     */
    private void showTabs(){
        getActivity().runOnUiThread(this::buildTabAdapter);
    }

    private void refreshTabs(){
        getActivity().runOnUiThread(this::buildTabAdapter);
    }

    public final void setupTabs(){
        try {
            prefs = new PreferenceHelper(getActivity());
            binding.progressBar.setVisibility(View.VISIBLE);
            PreferenceHelper.categoryChanged = false;
            binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
            HandlerThread thread = new HandlerThread("Create Fragment");
            thread.start();
            // The 100 ms delay runs on the background looper. quitSafely after the single task
            // lets each call's thread end on its own.
            new Handler(thread.getLooper()).postDelayed(() -> {
                showTabs();
                thread.quitSafely();
            }, 100);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_category, container, false);
        setupTabs();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A single set of the shared flag causes one rebuild, because it is reset here before the
        // rebuild is scheduled.
        if (PreferenceHelper.categoryChanged){
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.viewPager.removeAllViews();
            binding.tabLayout.setVisibility(View.GONE);
            PreferenceHelper.categoryChanged = false;
            HandlerThread thread = new HandlerThread("Create Fragment");
            thread.start();
            new Handler(thread.getLooper()).postDelayed(() -> {
                refreshTabs();
                thread.quitSafely();
            }, 100);
        }
    }

    public void buildTabAdapter(){
        try {
            new AnalyticsTracker(getActivity()).logScreenView("CategoryFragment");
            binding.tabLayout.setVisibility(View.VISIBLE);
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(this.getChildFragmentManager(), 0);
            binding.viewPager.setAdapter(adapter);
            binding.progressBar.setVisibility(View.GONE);
            // Called after setAdapter so the tabs are filled from the new adapter. The false
            // argument turns off automatic refresh when the adapter changes.
            binding.tabLayout.setupWithViewPager(binding.viewPager, false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


}

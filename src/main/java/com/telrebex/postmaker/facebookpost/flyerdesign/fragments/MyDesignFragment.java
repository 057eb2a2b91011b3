/*
 * Lists the user's saved designs from PosterDatabase and shows an empty-state view that opens
 * TabCategoryPosterActivity when nothing is saved. Loading waits 100 ms on a short-lived
 * HandlerThread, which then posts populateDesigns to the UI thread. onResume reloads in the same
 * way only while the static flag PreferenceHelper.designsChanged is set, and clears it first so
 * that one change causes one reload.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentMydesignBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.PosterCardAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.TabCategoryPosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;

import java.util.ArrayList;

public class MyDesignFragment extends Fragment {
    public FragmentMydesignBinding binding;
    public ArrayList<PosterTemplate> designs = new ArrayList<>();
    /**
     * Created in setupView; populateDesigns needs it, so it must run after that.
     */
    public PosterDatabase storage;

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mydesign, container, false);
        setupView();
        return binding.getRoot();
    }

    public void setupView() {
        new AnalyticsTracker(getActivity()).logScreenView("MyDesignFragment");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        storage = new PosterDatabase(getActivity());

        // This thread exists only to wait; it quits after its single task.
        HandlerThread handlerThread = new HandlerThread("MyDesignFragment");
        handlerThread.start();
        new Handler(handlerThread.getLooper()).postDelayed(() -> {
            reloadOnUiThread();
            handlerThread.quitSafely();
        }, 100);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so a change made elsewhere in the app is noticed here on the next
        // resume.
        if (PreferenceHelper.designsChanged) {
            PreferenceHelper.designsChanged = false;
            // Old rows are dropped before the delayed reload installs a new adapter.
            binding.recyclerView.removeAllViews();
            HandlerThread handlerThread = new HandlerThread("Create Fragment");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).postDelayed(() -> {
                refreshOnUiThread();
                handlerThread.quitSafely();
            }, 100);
        }
    }

    /**
     * Touches views, so it runs only on the UI thread. Each call builds a new adapter over a fresh
     * list from the database.
     */
    public void populateDesigns() {
        designs = storage.getPosters();
        PosterCardAdapter adapter = new PosterCardAdapter(getActivity(), designs);
        binding.recyclerView.setAdapter(adapter);
        // Hidden first and shown again only when there are no designs.
        binding.lnrContent.setVisibility(View.GONE);
        if (designs.size() == 0) {
            binding.lnrContent.setVisibility(View.VISIBLE);
        }
        binding.lnrContent.setOnClickListener(this::openTemplates);
        // The cast assumes the host is a PosterActivity; when the fragment is detached,
        // getActivity returns null and the call is skipped.
        PosterActivity activity = (PosterActivity) getActivity();
        if (activity != null) {
            activity.setNavEnabled(true);
        }
    }

    // Both run on a handler thread, so the fragment may have been detached in the meantime.
    private void refreshOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::populateDesigns);
        }
    }

    private void reloadOnUiThread() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::populateDesigns);
        }
    }

    /**
     * Opens the template browser with "pos" set to 0.
     */
    private void openTemplates(View view) {
        Intent intent = new Intent(MyDesignFragment.this.getContext(), TabCategoryPosterActivity.class);
        intent.putExtra("pos", 0);
        startActivity(intent);
    }
}

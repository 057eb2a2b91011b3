/*
 * Lists the items returned by PosterDatabase.getLikes in reverse order, with an empty-state panel
 * that triggers the host's back action when tapped. onCreateView creates the store and sets
 * needsReload, so the first onResume shows the progress bar and then reaches reloadCollection on
 * the UI thread through a background thread. reloadCollection reads and reverses the items, then
 * hops again to showItems, which either installs a CardAdapter or shows the empty panel.
 * onValueChanged is this adapter's callback; it marks the list for re-reading on the next resume.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentMycollectionBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CardAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;

import java.util.ArrayList;
import java.util.Collections;

public class MyCollectionFragment extends Fragment implements ValueCallback {

    public CardAdapter collectionAdapter;


    public FragmentMycollectionBinding binding;


    public PreferenceHelper prefs;

    public ArrayList<TemplateItem> collectionItems;
    public PosterDatabase collectionStore;

    /**
     * Set by onCreateView and onValueChanged, then consumed and cleared by onResume. While it is
     * false, resuming keeps the list already shown.
     */
    public boolean needsReload = false;

    private void postShowItems(){
        // Runs on a handler thread, so the fragment may have been detached in the meantime.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::showItems);
        }
    }

    /**
     * The cast requires the host to be a PosterActivity; any other host throws ClassCastException
     * on tap.
     */
    private void onBackClicked(View view){
        if (getActivity() != null) {
            ((PosterActivity) getActivity()).onBackPressed();
        }
    }

    private void postReloadCollection(){
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::reloadCollection);
        }
    }

    public MyCollectionFragment() {
        collectionItems = new ArrayList<TemplateItem>();
    }

    @Override
    public void onValueChanged(String value, int id) {
        needsReload = true;
        binding.recyclerView.setVisibility(View.GONE);
        binding.lnrContent.setVisibility(View.VISIBLE);
    }

    public void reloadCollection() {
        try {
            // Needed because this runs from a task posted by a background thread, and the fragment
            // may have been detached by then.
            if (isAdded() && getActivity() != null){
                binding.progressBar.setVisibility(View.GONE);
                // getLikes replaces the list with a fresh one. Reversing it inverts the store's
                // order, e.g. A, B, C is shown as C, B, A.
                collectionItems = collectionStore.getLikes();
                Collections.reverse(collectionItems);
                HandlerThread thread = new HandlerThread("Create Fragment");
                thread.start();
                new Handler(thread.getLooper()).postDelayed(() -> {
                    postShowItems();
                    thread.quitSafely();
                }, 100);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_mycollection, container, false);
        if (getActivity() != null) {
            collectionStore = new PosterDatabase(getActivity());
            prefs = new PreferenceHelper(getActivity());
        }
        binding.lnrContent.setOnClickListener(view -> {
            onBackClicked(view);
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        needsReload = true;
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If there is no host, the flag stays set, so the reload is retried on a later resume.
        if (needsReload && getActivity() != null){
            binding.progressBar.setVisibility(View.VISIBLE);
            binding.lnrContent.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.GONE);
            this.needsReload = false;
            HandlerThread thread = new HandlerThread("Create Fragment");
            thread.start();
            // Even with a zero delay, the task goes through the background looper and then
            // runOnUiThread, so reloadCollection runs only after onResume has returned.
            new Handler(thread.getLooper()).postDelayed(() -> {
                postReloadCollection();
                thread.quitSafely();
            }, 0);

        }
    }

    public void showItems() {
        // reloadCollection has already hidden the progress bar, so only the empty branch needs to
        // hide it again.
        if (this.collectionItems.size() > 0) {
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.lnrContent.setVisibility(View.GONE);
            // The fragment is passed as the adapter's ValueCallback, which is how onValueChanged
            // gets called.
            collectionAdapter = new CardAdapter(getActivity(), collectionItems, this);
            binding.recyclerView.setAdapter(collectionAdapter);
        } else {
            binding.progressBar.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.GONE);
            binding.lnrContent.setVisibility(View.VISIBLE);
        }
    }
}

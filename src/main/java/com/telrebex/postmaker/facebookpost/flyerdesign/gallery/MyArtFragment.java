/*
 * Shows the images saved in the app's AddLogo folder as a three-column grid, newest first, and
 * routes its header and floating buttons to the hosting AddLogoActivity. Views, the file list and
 * the current instance live in static fields filled by setupViews during onCreateView.
 * loadSavedArt reads those fields, so it may only run after that, as onResume and refresh do.
 * Every load rescans the folder into savedFiles and installs a new ArtGalleryAdapter, whose delete
 * action calls onResume to repeat the scan.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.addlogo.AddLogoActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.base.BaseRecyclerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.base.LoadCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyArtFragment extends Fragment {
    public static FloatingActionButton addButton;
    public static Activity activity;
    public static LinearLayout emptyView;
    public static MyArtFragment instance;
    public static ProgressBar progressBar;
    /**
     * One shared list, created once in the static initialiser, cleared and refilled on each load
     * and handed to every adapter built here.
     */
    public static ArrayList<String> savedFiles;
    public static RecyclerView recyclerView;
    public static View rootView;
    public LinearLayout headerLayout;

    /**
     * The load-more hook given to the adapter does nothing, because each load reads the folder in
     * full.
     */
    public static void onLoadMore(LoadCallback loadCallback) {
    }

    public MyArtFragment() {
    }

    static {
        savedFiles = new ArrayList<>();

    }

    public static void refresh() {
        loadSavedArt();
    }

    /**
     * Both the app folder and its AddLogo subfolder are created if missing. A null listing and an
     * empty folder are handled alike: the empty view shows and the add button hides.
     */
    public static void loadSavedArt() {
        progressBar.setVisibility(View.VISIBLE);
        savedFiles.clear();
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        File appFolder = new File(preferenceHelper.appDirectory);
        if (!appFolder.exists()) {
            appFolder.mkdirs();
        }
        // The folder name is appended directly to appDirectory, with no separator added here.
        File artFolder = new File(preferenceHelper.appDirectory + ".AddLogo");
        if (!artFolder.exists()) {
            artFolder.mkdirs();
        }
        emptyView.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        File[] files = artFolder.listFiles();
        if (files != null && files.length != 0) {
            // Newest files first
            Arrays.sort(files, (left, right) -> compareByLastModified(left, right));
            for (File savedFile : files) {
                savedFiles.add(savedFile.toString());
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        // A fresh adapter is built on every load from the static activity, list and instance, so
        // setupViews must have run first.
        BaseRecyclerAdapter<String, RecyclerView.ViewHolder> artGalleryAdapter = new ArtGalleryAdapter(activity, savedFiles, emptyView, loadCallback -> onLoadMore(loadCallback), instance);
        recyclerView.setAdapter(artGalleryAdapter);
        artGalleryAdapter.setEmptyVisible(false);
    }


    /**
     * Each click handler casts the host to AddLogoActivity, so hosting this fragment in any other
     * activity throws ClassCastException; when the fragment is detached and getActivity() is null,
     * the click does nothing.
     */
    private void onCameraClick(View view) {
        AddLogoActivity activity = (AddLogoActivity) this.getActivity();
        if (activity != null) {
            activity.launchCamera();
        }
    }

    private void onMoreClick(View view) {
        AddLogoActivity activity = (AddLogoActivity) this.getActivity();
        if (activity != null) {
            activity.showOptions();
        }
    }

    private void onSecondaryFabClick(View view) {
        AddLogoActivity activity = (AddLogoActivity) this.getActivity();
        if (activity != null) {
            activity.showOptions();
        }
    }

    private void onFabClick(View view) {
        AddLogoActivity activity = (AddLogoActivity) this.getActivity();
        if (activity != null) {
            activity.showOptions();
        }
    }

    /**
     * Orders newer files first: with left modified at 100 and right at 200, Long.compare(200, 100)
     * returns 1, so left is placed after right.
     */
    public static int compareByLastModified(File left, File right) {
        return Long.compare(right.lastModified(), left.lastModified());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_myart, container, false);
        activity = this.getActivity();
        this.setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also serves ArtGalleryAdapter, which calls onResume directly after a
        // delete.
        loadSavedArt();
    }

    public void setupViews() {
        // instance is set before anything else so that adapters created by later loads can call
        // back into this fragment.
        instance = this;
        this.headerLayout = rootView.findViewById(R.id.lnr_header);
        this.headerLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.lnr_camera).setOnClickListener(view -> this.onCameraClick(view));
        rootView.findViewById(R.id.lnr_more).setOnClickListener(view -> this.onMoreClick(view));
        rootView.findViewById(R.id.floating_action_button1).setOnClickListener(view -> this.onSecondaryFabClick(view));
        emptyView = rootView.findViewById(R.id.img_noimage);
        this.headerLayout = rootView.findViewById(R.id.lnr_header);
        this.headerLayout.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.rv_image);
        recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        progressBar = rootView.findViewById(R.id.progressBar);
        addButton = rootView.findViewById(R.id.floating_action_button);
        addButton.setOnClickListener(view -> this.onFabClick(view));
        addButton.setVisibility(View.VISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hide the button while scrolling down, show it again when scrolling back
                if (MyArtFragment.recyclerView.getAdapter() != null && MyArtFragment.recyclerView.getAdapter().getItemCount() > 0) {
                    // A downward move of more than 30 pixels in one event hides the button, a
                    // smaller or upward move shows it, and exactly 30 changes nothing; an empty or
                    // missing adapter skips all of this.
                    if (dy > 30) {
                        if (MyArtFragment.addButton.isShown()) {
                            MyArtFragment.addButton.hide();
                        }
                    } else if (dy < 30 && !MyArtFragment.addButton.isShown()) {
                        MyArtFragment.addButton.show();
                    }
                }
            }
        });
    }


}

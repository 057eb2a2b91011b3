/*
 * Shows a three-column grid of shape images for one category and downloads the tapped image
 * through the host ShapeStickerActivity. onCreateView picks the category at argument "pos" from
 * the "bgCategory" JSON in preferences. It then uses the JSON cached under that category's id, or
 * requests the data from the server when nothing is cached. Both paths end in setupGrid, which
 * builds the adapter from categoryData and hides the progress bar. onResult parses the reply,
 * caches it only when the list is non-empty, and shows the refresh panel on a null reply or any
 * parse error.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.StickerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryGroup;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.ShapeStickerActivity;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ShapeFragment extends Fragment implements JsonCallback {
    
    public StickerAdapter itemAdapter;


    public RecyclerView recyclerView;

    public Category category;


    /**
     * Holds the parsed item list. Both setupGrid and the tap handler read from it, so taps before
     * it is set find nothing to download.
     */
    public CategoryGroup categoryData;

    public PreferenceHelper prefs;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public View rootView;

    private void postLoadGrid() {
        getActivity().runOnUiThread(this::setupGrid);
    }

    private void onRefreshClicked(View view) {
        fetchShapes();
    }

    /**
     * The inner catch handles failures in starting the request and shows the refresh panel. The
     * outer catch only prints errors from the two visibility changes above, e.g. when errorLayout
     * was never bound.
     */
    public void fetchShapes() {
        try {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            try {
                PosterRequester requester = new PosterRequester(getActivity(), this);
                HashMap<String, String> data = new HashMap<>();
                // Asks for the items of this category of kind "shape". The reply arrives in
                // onResult with request code 1.
                data.put("category_id", category.getId());
                data.put("data_type", "shape");
                requester.request("XOzqbxWU7XS9ZqXiEaOBrcuM013TqvwPsaN7MH7yclc=", data, 1);
            } catch (Exception e) {
                errorLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the path string whether or not a directory was made. mkdirs returns false both when
     * it fails and when the directory already exists.
     */
    public String ensureDirectory(String directory) {
        File file = new File(directory);
        if (!file.mkdirs())
            file.mkdirs();
        return file.toString();
    }

    @Nullable

    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_background, container, false);
        try {
            Bundle bundle = getArguments();

            progressBar = rootView.findViewById(R.id.progressBar);
            // Must come before any fetchShapes call, because errorLayout is assigned there.
            bindRefreshButton();
            // With no arguments, no category is chosen, so the progress bar stays visible and
            // nothing loads.
            if (bundle != null) {
                prefs = new PreferenceHelper(getActivity());
                int pos = bundle.getInt("pos", 0);
                String categoriesJson = prefs.getString("bgCategory");
                CategoryResponse categoryResponse = new Gson().fromJson(categoriesJson, CategoryResponse.class);
                category = categoryResponse.getShapeCategory().get(pos);
                prefs = new PreferenceHelper(getActivity());
                String cachedJson = prefs.getString(category.getId());
                // An empty cached string means this category has not been stored yet, so a request
                // is made. Otherwise the cached JSON is parsed and no request is made.
                if (cachedJson.equalsIgnoreCase("")) {
                    fetchShapes();
                } else {
                    categoryData = new Gson().fromJson(cachedJson, CategoryGroup.class);
                    HandlerThread thread = new HandlerThread("Create Fragment");
                    thread.start();
                    // setupGrid runs once the background thread posts it to the UI thread.
                    new Handler(thread.getLooper()).post(() -> {
                        postLoadGrid();
                        thread.quitSafely();
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    public void setupGrid() {
        try {
            new AnalyticsTracker(getActivity()).logScreenView("TextArtStickerFragment");

            // Replaces the context-bound helper with the no-argument one. The tap handler passes
            // the activity to getFolderPath and getBaseUrl explicitly.
            prefs = new PreferenceHelper();
            recyclerView = rootView.findViewById(R.id.rv_bg);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Taps are detected by a touch listener rather than the adapter. pos indexes
            // categoryData's list, and the download URL is the base URL followed by the item's
            // image_url, saved as temp.png in the ".Stickers" folder.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    ShapeStickerActivity activity = (ShapeStickerActivity) getActivity();
                    String directory = ensureDirectory(prefs.getFolderPath(activity, ".Stickers"));
                    activity.downloadFile(prefs.getBaseUrl(getActivity()) + categoryData.getCategory_list().get(pos).getImage_url(), directory, "temp.png");
                }
            }));
            // With no data the grid stays empty, but the progress bar is still hidden.
            if (categoryData != null) {
                itemAdapter = new StickerAdapter(getActivity(), (ArrayList<ImageThumb>) categoryData.getCategory_list());
                recyclerView.setAdapter(itemAdapter);

            }

            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindRefreshButton() {
        this.errorLayout = this.rootView.findViewById(R.id.lnr_refresh);
        this.rootView.findViewById(R.id.btn_refresh).setOnClickListener(view -> {
            onRefreshClicked(view);
        });
    }

    @Override
    public void onResult(JSONObject response, int requestCode) {
        try {
            if (response != null) {
                categoryData = new Gson().fromJson(response.toString(), CategoryGroup.class);
                // An empty list is shown but not cached, so the next creation of this fragment
                // requests it again.
                if (categoryData.getCategory_list().size() > 0) {
                    prefs.putString(category.getId(), response.toString());
                }
                setupGrid();
            } else {
                // A null reply shows the refresh panel so the user can retry the request.
                errorLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows a three-column grid of sticker images for one category and downloads the tapped image
 * through the host StickerActivity. onCreateView reads the sticker category at argument "pos" from
 * the "bgCategory" JSON stored in preferences. It then uses the JSON cached under that category's
 * id, or calls fetchStickers when nothing is cached. The cached path and a successful onResult
 * both end in setupGrid, which installs the adapter over stickerData and hides the progress bar. A
 * failed request, a null reply or a parse error shows the refresh panel, whose button sends the
 * request again.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryGroup;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.StickerActivity;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class StickerFragment extends Fragment implements JsonCallback {


    public StickerAdapter itemAdapter;
    public PreferenceHelper prefs;
    public View rootView;
    public RecyclerView gridRecycler;
    public Category category;
    public LinearLayout errorLayout;

    /**
     * Set either from the cached JSON or from the reply. The tap handler indexes its list with the
     * tapped position.
     */
    public CategoryGroup stickerData;
    public ProgressBar progressBar;


    private void postLoadGrid() {
        getActivity().runOnUiThread(this::setupGrid);
    }

    private void onRefreshClicked(View view) {
        fetchStickers();
    }

    /**
     * errorLayout and progressBar must already be bound, so this may run only after
     * bindRefreshButton. A failure in starting the request puts the refresh panel back on screen.
     */
    public void fetchStickers(){
        errorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        try {
            PosterRequester requester = new PosterRequester(getActivity(), this);
            HashMap<String, String> data = new HashMap<>();
            data.put("category_id", category.getId());
            // Asks for the items of this category of kind "sticker". The reply comes back through
            // onResult with request code 1.
            data.put("data_type", "sticker");
            requester.request("XOzqbxWU7XS9ZqXiEaOBrcuM013TqvwPsaN7MH7yclc=", data, 1);
        } catch (Exception e) {
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * mkdirs returns false when the directory already exists as well as when it fails, so the
     * returned path may not exist.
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
            progressBar = rootView.findViewById(R.id.progressBar);
            // Bound first because fetchStickers, which may be called just below, uses errorLayout.
            bindRefreshButton();
            Bundle bundle = getArguments();
            if (bundle != null) {
                prefs = new PreferenceHelper(getActivity());
                int pos = bundle.getInt("pos", 0);
                String categoriesJson = prefs.getString("bgCategory");
                // An out-of-range "pos" or missing stored JSON throws here. The catch below prints
                // it, and the progress bar stays visible.
                category = new Gson().fromJson(categoriesJson, CategoryResponse.class).getStickerCategory().get(pos);
                prefs = new PreferenceHelper(getActivity());
                String cachedJson = prefs.getString(category.getId());
                // An empty cached string means nothing has been stored for this category, so the
                // data is requested. Otherwise it is parsed and shown without a request.
                if (cachedJson.equalsIgnoreCase("")){
                    fetchStickers();
                } else {
                    stickerData = new Gson().fromJson(cachedJson,CategoryGroup.class);
                    HandlerThread thread = new HandlerThread("Create Fragment");
                    thread.start();
                    // The grid is built once the background thread hands control back to the UI
                    // thread.
                    new Handler(thread.getLooper()).post(() -> {
                        // postLoadGrid calls getActivity without a null check, so the fragment
                        // must still be attached when this task runs.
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
            new AnalyticsTracker(getActivity()).logScreenView("StickerFragment");
            // Swaps in the no-argument helper. getFolderPath and getBaseUrl receive the activity
            // as a parameter in the tap handler.
            prefs = new PreferenceHelper();
            gridRecycler = rootView.findViewById(R.id.rv_bg);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridRecycler.setLayoutManager(gridLayoutManager);
            // Taps are detected by a touch listener, not the adapter. For pos 0 the URL is the
            // base URL joined to the first item's image_url, downloaded as temp.png in the
            // ".Stickers" folder.
            gridRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    StickerActivity activity = (StickerActivity) getActivity();
                    String directory = ensureDirectory(prefs.getFolderPath(activity, ".Stickers"));
                    activity.downloadFile(prefs.getBaseUrl(getActivity()) + stickerData.getCategory_list().get(pos).getImage_url(), directory, "temp.png");
                }
            }));
            // Without data the grid has no adapter, but the progress bar is hidden anyway.
            if (stickerData != null) {
                itemAdapter = new StickerAdapter(getActivity(), (ArrayList<ImageThumb>) stickerData.getCategory_list());
                gridRecycler.setAdapter(itemAdapter);
            }
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindRefreshButton() {
        errorLayout = rootView.findViewById(R.id.lnr_refresh);
        rootView.findViewById(R.id.btn_refresh).setOnClickListener(view -> {
            onRefreshClicked(view);
        });
    }

    @Override
    public void onResult(JSONObject response, int requestCode) {
        try {
            if (response != null) {
                stickerData = new Gson().fromJson(response.toString(),CategoryGroup.class);
                // Only a non-empty list is cached under the category id, so an empty reply leads
                // to a fresh request on the next creation.
                if (stickerData.getCategory_list().size() > 0){
                    prefs.putString(category.getId(), response.toString());
                }
                setupGrid();
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any parse or cache failure is treated like a failed request and offers the refresh
            // panel.
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}

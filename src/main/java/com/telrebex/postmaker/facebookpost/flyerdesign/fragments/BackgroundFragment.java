/*
 * Lists the background images of one category in a three-column grid and hands a tapped image to
 * the hosting BackgroundActivity for download. onCreateView reads the category list JSON stored
 * under "bgCategory" and picks the entry at the "pos" argument. It then either parses the cached
 * JSON for that category and builds the grid, or asks the server through fetchBackgrounds. The
 * server reply arrives in onResult, which fills backgroundResponse and builds the grid the same
 * way. The progress bar and the refresh layout are toggled as a pair: the spinner shows while a
 * request runs, the prompt after it fails, and the refresh button restarts the request.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryGroup;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.BackgroundAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.BackgroundActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the backgrounds of one category. The category is picked by the "pos" argument. Its list
 * comes from JSON cached in PreferenceHelper under the category id, or from the server when nothing is
 * cached.
 */
public class BackgroundFragment extends Fragment implements JsonCallback {

    /**
     * Set in onCreateView from the "pos" argument; its id is both the request's category_id and
     * the cache key for the reply.
     */
    public Category selectedCategory;
    /**
     * Parsed list of this category's backgrounds; the click handler indexes its category_list by
     * grid position, so the adapter and this list must keep the same order.
     */
    public CategoryGroup backgroundResponse;
    public RecyclerView recyclerView;
    public PreferenceHelper storage;
    public View rootView;
    public LinearLayout refreshLayout;

    public ProgressBar progressBar;
    public BackgroundAdapter backgroundAdapter;

    /**
     * Called on the background HandlerThread, so it hops to the UI thread before any view is
     * touched.
     */
    private void init() {
        getActivity().runOnUiThread(this::setupRecyclerView);
    }

    private void onRefreshClicked(View view) {
        fetchBackgrounds();
    }

    /**
     * Shows the spinner, hides the refresh prompt and sends the request; the reply comes back
     * through onResult with request code 1. If building or sending the request throws, the prompt
     * comes back so the user can retry.
     */
    public void fetchBackgrounds() {
        refreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        try {
            PosterRequester posterRequester = new PosterRequester(getActivity(), this);
            HashMap<String, String> body = new HashMap<String, String>();
            body.put("category_id", selectedCategory.getId());
            body.put("data_type", "background");
            posterRequester.request("XOzqbxWU7XS9ZqXiEaOBrcuM013TqvwPsaN7MH7yclc=", body, 1);
        } catch (Exception e) {
            refreshLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * mkdirs returns false both when creation fails and when the directory already exists; the
     * path string is returned in every case.
     */
    public String createDirectory(String directoryName) {

        File file = new File(directoryName);
        if (!file.mkdirs()) {
            file.mkdirs();
        }
        return file.toString();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_background, container, false);
        try {
            progressBar = rootView.findViewById(R.id.progressBar);
            setupRefreshButton();
            Bundle arg = getArguments();
            if (arg != null) {
                // For example, pos 2 selects the third stored category, and a missing argument
                // falls back to the first.
                int pos = arg.getInt("pos", 0);

                storage = new PreferenceHelper(getActivity());
                String bgCategory = storage.getString("bgCategory");
                CategoryResponse categoryResponse =
                        new Gson().fromJson(bgCategory, CategoryResponse.class);
                // An index outside the list, or no stored category JSON, throws here and is only
                // logged by the catch below.
                selectedCategory = categoryResponse.getBgCategory().get(pos);
                String bgData = storage.getString(selectedCategory.getId());
                // An empty string means nothing is cached for this category, so the list is
                // requested from the server.
                if (bgData.equalsIgnoreCase("")) {
                    fetchBackgrounds();
                } else {
                    backgroundResponse = new Gson().fromJson(bgData, CategoryGroup.class);
                    // The setup is handed to a short-lived HandlerThread that quits safely after
                    // its one task; init then posts the view work back to the UI thread.
                    HandlerThread handlerThread = new HandlerThread("Create Fragment");
                    handlerThread.start();
                    new Handler(handlerThread.getLooper()).post(() -> {
                        init();
                        handlerThread.quitSafely();
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    public void setupRecyclerView() {
        try {
            //Log Event
            new AnalyticsTracker(getActivity()).logScreenView("BackgroundFragment");
            storage = new PreferenceHelper();
            recyclerView = rootView.findViewById(R.id.rv_bg);
            // With three columns, grid position 4 is the second cell of the second row and still
            // maps to category_list index 4.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity(), new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    BackgroundActivity activity = ((BackgroundActivity) getActivity());
                    String directoryName = createDirectory(storage.getFolderPath(activity, ".images"));
                    // The full URL is the stored base URL plus the item's relative image_url, and
                    // the file is always named bg_temp.png inside the .images folder.
                    activity.startDownload(storage.getBaseUrl(getActivity()) + backgroundResponse.getCategory_list().get(position).getImage_url(), directoryName, "bg_temp.png");
                }
            }));
            // Without a parsed list the grid gets no adapter and the spinner stays visible.
            if (backgroundResponse != null) {
                backgroundAdapter = new BackgroundAdapter(getActivity(), (ArrayList<ImageThumb>) backgroundResponse.getCategory_list());
                recyclerView.setAdapter(backgroundAdapter);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupRefreshButton() {
        refreshLayout = rootView.findViewById(R.id.lnr_refresh);
        Button refreshButton = rootView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this::onRefreshClicked);
    }


    /**
     * The request code is not checked. The reply is cached under the category id only when it
     * holds at least one item, so an empty reply is requested again next time, but the grid is
     * built either way. A null reply, or a parse failure such as a missing category_list, shows
     * the refresh prompt instead.
     */
    @Override
    public void onResult(JSONObject result, int requestCode) {
        try {
            if (result != null) {
                backgroundResponse = new Gson().fromJson(result.toString(), CategoryGroup.class);
                if (backgroundResponse.getCategory_list().size() > 0) {
                    storage.putString(selectedCategory.getId(), result.toString());
                }
                setupRecyclerView();
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            refreshLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

}

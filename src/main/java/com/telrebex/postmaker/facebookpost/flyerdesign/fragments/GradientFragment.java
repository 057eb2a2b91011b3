/*
 * Lists color gradients in a three-column grid and hands a tapped gradient to the hosting
 * BackgroundActivity for download into the .Shapes folder. onCreateView calls loadGradients, which
 * binds the views and uses the JSON cached under "shapeCropData" if there is any; otherwise it
 * requests the data through fetchGradients. onResult parses the reply into gradientResponse, then
 * either caches it and builds the grid or shows the refresh prompt. The refresh button runs
 * fetchGradients again, and the spinner and refresh prompt are toggled as a pair.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.os.Bundle;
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
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.GradientAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.EditorAssets;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.BackgroundActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The request asks for shape-crop, gradient and pattern data together and the reply is cached
 * whole, but only getGradientData is read here.
 */
public class GradientFragment extends Fragment implements JsonCallback {

    /**
     * Null until a cached or fetched reply is parsed; the click handler indexes its gradient list
     * by grid position.
     */
    public EditorAssets gradientResponse;
    public RecyclerView recyclerView;
    public PreferenceHelper storage;
    public View rootView;
    public LinearLayout refreshLayout;
    public ProgressBar progressBar;
    public GradientAdapter gradientAdapter;

    private void onRefreshClicked(View view) {
        fetchGradients();
    }

    /**
     * Must run before the other methods, since it binds recyclerView, progressBar, storage and
     * refreshLayout, which they dereference. With no attached activity it does nothing and the
     * view stays empty.
     */
    public void loadGradients() {
        try {
            if (getActivity() != null) {
                recyclerView = rootView.findViewById(R.id.rv_gradient);
                progressBar = rootView.findViewById(R.id.progressBar);
                storage = new PreferenceHelper(getActivity());
                setupRefreshButton();
                String cachedJson = storage.getString("shapeCropData");
                // An empty cached value means no reply with gradients has been stored yet.
                if (cachedJson.equalsIgnoreCase("")) {
                    fetchGradients();
                } else {
                    gradientResponse = new Gson().fromJson(cachedJson, EditorAssets.class);
                    setupRecyclerView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The views are toggled before the activity check, so without an activity the spinner stays up
     * and no request is sent. A failure while building or sending the request brings the refresh
     * prompt back.
     */
    public void fetchGradients() {
        refreshLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        try {
            if (getActivity() != null) {
                PosterRequester posterRequester = new PosterRequester(getActivity(), this);
                HashMap<String, String> body = new HashMap<String, String>();
                body.put("shapecrop", "1");
                body.put("colorgradient", "1");
                body.put("patterns", "1");
                posterRequester.request("lEGIMOXUgpqzDYFiiLh3hqPe+CPCztYDo39HKhfsmJLNBvj9eIpohbk9/wTjLXJ/", body, 1);
            }
        } catch (Exception e) {
            refreshLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * mkdirs is false both when creation fails and when the directory exists; the path string is
     * returned either way.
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
        rootView = inflater.inflate(R.layout.fragment_gradient, container, false);
        loadGradients();
        return rootView;
    }

    public void setupRecyclerView() {
        try {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity(), new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    BackgroundActivity activity = ((BackgroundActivity) getActivity());
                    String directoryName = createDirectory(storage.getFolderPath(activity, ".Shapes"));
                    if (activity != null) {
                        // The same full URL, the base URL plus the relative image URL, gives both
                        // the download address and, through getFileNameFromUrl, the saved file
                        // name, unlike the fixed name used for backgrounds.
                        activity.startDownload(storage.getBaseUrl(getActivity()) + gradientResponse.getGradientData().get(position).getImageUrl(),
                                directoryName,
                                PreferenceHelper.getFileNameFromUrl(storage.getBaseUrl(getActivity()) + gradientResponse.getGradientData().get(position).getImageUrl()));
                    }

                }
            }));
            // With no data the grid requests it again, so calling this before a reply exists
            // starts a fetch.
            if (gradientResponse != null) {
                gradientAdapter = new GradientAdapter(getActivity(), gradientResponse.getGradientData());
                recyclerView.setAdapter(gradientAdapter);
                progressBar.setVisibility(View.GONE);
            } else {
                fetchGradients();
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


    @Override
    public void onResult(JSONObject result, int requestCode) {
        try {
            if (result != null) {
                gradientResponse = new Gson().fromJson(result.toString(), EditorAssets.class);
                if (gradientResponse != null && gradientResponse.getGradientData() != null) {
                    if (gradientResponse.getGradientData().size() > 0) {
                        // Only a reply with gradients is cached, so a bad one is fetched again.
                        storage.putString("shapeCropData", result.toString());
                        setupRecyclerView();
                        return;
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                // Reached only for the empty or missing list cases, since the success path has
                // already returned.
                progressBar.setVisibility(View.GONE);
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

/*
 * Shows a three-column grid of text-art images for the category at "pos" in the text-art list of
 * the "bgCategory" cache. The items are cached in prefs under the category id. On a cache hit they
 * are parsed into textArtData, and showGrid is posted to the UI thread through a HandlerThread; on
 * a miss fetchTextArts requests them, and onResult parses, caches and shows the grid. Tapping a
 * cell asks the host TextArtStickerActivity to download the image into a ".Stickers" folder.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.StickerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryGroup;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.TextArtStickerActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TextArtBackgroundFragment extends Fragment implements JsonCallback {

	public RecyclerView recyclerView;
	public StickerAdapter adapter;
	public ProgressBar progressBar;
	public PreferenceHelper prefs;
	/**
	 * Null until parsed. The click handler reads its category_list, the same list the adapter
	 * shows.
	 */
	public CategoryGroup textArtData;
	public Category category;
	public LinearLayout refreshLayout;
	public View rootView;

	@Override
	@Nullable
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState
	) {
		// Inflated directly, without binding, so every view is looked up by id.
		rootView = inflater.inflate(R.layout.fragment_background, container, false);
		try {
			Bundle bundle = getArguments();
			progressBar = rootView.findViewById(R.id.progressBar);
			// refreshLayout is set here and used by fetchTextArts, so this must come before any
			// fetch.
			setupRefreshButton();
			if (bundle != null) {
				// prefs and category are set only when arguments exist; without them nothing
				// loads.
				prefs = new PreferenceHelper(getActivity());
				int pos = bundle.getInt("pos", 0);
				String dataSet = prefs.getString("bgCategory");
				CategoryResponse categories = new Gson().fromJson(dataSet, CategoryResponse.class);
				// An out-of-range pos throws, and the catch only prints it.
				category = categories.getTextartCategory().get(pos);
				String fragData = prefs.getString(category.getId());
				if (fragData.equalsIgnoreCase("")) {
					fetchTextArts();
				} else {
					textArtData = new Gson().fromJson(fragData, CategoryGroup.class);
					HandlerThread handlerThread = new HandlerThread("Create Fragment");
					handlerThread.start();
					// The posted task only hops back to the UI thread, where showGrid runs.
					new Handler(handlerThread.getLooper()).post(() -> {
						refreshOnUiThread();
						handlerThread.quitSafely();
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Runs on the UI thread. Logs the screen, sets up the grid and its click handling, then hides
	 * the spinner.
	 */
	public void showGrid() {
		try {
			new AnalyticsTracker(getActivity()).logScreenView("TextArtStickerFragment");
			recyclerView = rootView.findViewById(R.id.rv_bg);
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					try {
						TextArtStickerActivity activity = (TextArtStickerActivity) getActivity();
						// Every tap uses this same file name in the same folder.
						String fileName = "temp.png";
						String directoryName = createDirectory(prefs.getFolderPath(activity, ".Stickers"));
						// The full address is the base URL followed by the item's relative
						// image_url.
						activity.downloadFile(prefs.getBaseUrl(getActivity()) + textArtData.getCategory_list().get(position).getImage_url(), directoryName, fileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}));
			// Without data the grid stays empty, but the spinner is still hidden.
			if (textArtData != null) {
				adapter = new StickerAdapter(getActivity(), (ArrayList<ImageThumb>) textArtData.getCategory_list());
				recyclerView.setAdapter(adapter);
			}
			progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the path whether or not it was created; mkdirs also returns false when the folder
	 * already exists.
	 */
	public String createDirectory(String directoryName) {
		File file = new File(directoryName);
		if (!file.mkdirs()) {
			file.mkdirs();
		}
		return file.toString();
	}

	/**
	 * Sends the category id with "data_type" set to "textart"; the reply arrives in onResult. An
	 * exception while building the request brings back the retry view.
	 */
	public void fetchTextArts() {
		refreshLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		try {
			PosterRequester postManager = new PosterRequester(getActivity(), this);
			HashMap<String, String> params = new HashMap<>();
			params.put("category_id", category.getId());
			params.put("data_type", "textart");
			postManager.request("XOzqbxWU7XS9ZqXiEaOBrcuM013TqvwPsaN7MH7yclc=", params, 1);

		} catch (Exception e) {
			refreshLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	private void refreshOnUiThread() {
		getActivity().runOnUiThread(this::showGrid);
	}

	@Override
	public void onResult(JSONObject result, int requestCode) {
		try {
			if (result != null) {
				textArtData = new Gson().fromJson(result.toString(), CategoryGroup.class);
				if (textArtData.getCategory_list().size() > 0) {
					prefs.putString(category.getId(), result.toString());
				}
				showGrid();
			} else {
				refreshLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			refreshLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the retry view and its button; the button reruns fetchTextArts.
	 */
	public void setupRefreshButton() {
		refreshLayout = rootView.findViewById(R.id.lnr_refresh);
		Button btnRefresh = rootView.findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this::onRefreshClicked);
	}

	private void onRefreshClicked(View view) {
		fetchTextArts();
	}
}

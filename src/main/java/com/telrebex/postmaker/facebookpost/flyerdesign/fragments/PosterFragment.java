/*
 * Shows the templates of one poster category, chosen by the "pos" argument from the home data
 * cached under "main_data", as a row of tags above a single-column list of cards. The category's
 * items are cached in prefs under the category id. On a cache hit populateTags runs after a 100 ms
 * HandlerThread delay; on a miss fetchPosters requests them, and onResult caches the reply and
 * schedules the same populateTags. Tags come from each item's search_text split on "#", with "All"
 * first; picking a tag filters the cards by substring, and "All" restores the full list.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CardAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.TagAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.BackgroundFragmentBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ResponseWrapper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

 public class PosterFragment extends Fragment implements JsonCallback {
	public BackgroundFragmentBinding binding;
	public PreferenceHelper prefs;
	/**
	 * Chosen in setupView; its id is both the cache key and the request parameter.
	 */
	public PosterCategory category;
	/**
	 * Set by populateTags and read by both tag handlers, so tags work only after it has run.
	 */
	public ResponseWrapper posterData;
	public Activity activity;
	public CardAdapter adapter;
	/**
	 * Index into the home poster categories, from the "pos" argument.
	 */
	public int position = 0;

	@Override
	@Nullable
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState
	) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_background, container, false);
		activity = getActivity();
		setupView();
		return binding.getRoot();
	}

	public void setupView() {
		try {
			bindListeners();
			// A grid with span count 1 lays the cards in one column.
			GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
			binding.tagRecycler.setLayoutManager(layoutManager);
			binding.bgRecycler.setVisibility(View.VISIBLE);
			binding.bgRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
			prefs = new PreferenceHelper(activity);
			Bundle bundle = getArguments();
			String mainData = prefs.getString("main_data");
			if (bundle != null) {
				position = bundle.getInt("pos", 0);
			}
			// A missing home cache or an out-of-range position throws here; the catch only prints
			// it, so nothing loads.
			category = new Gson().fromJson(mainData, HomeResponse.class).getPosterCategory().get(position);
			String fragData = prefs.getString(category.getId());
			if (fragData.equalsIgnoreCase("")) {
				fetchPosters();
			} else {
				HandlerThread handlerThread = new HandlerThread("Create Fragment");
				handlerThread.start();
				// populateTags touches views, so this task only posts it to the UI thread.
				new Handler(handlerThread.getLooper()).postDelayed(() -> {
					onCategoryReady();
					handlerThread.quitSafely();
				}, 100);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the category id and "is_from_search" set to "1"; the reply arrives in onResult.
	 */
	public void fetchPosters() {
		binding.progressBar.setVisibility(View.VISIBLE);
		binding.layoutError.lnrRefresh.setVisibility(View.GONE);
		HashMap<String, String> params = new HashMap<>();
		params.put("category_id", category.getId());
		params.put("is_from_search", "1");
		PosterRequester postManager = new PosterRequester(activity, this);
		postManager.request("wgB5e0TELq+Y4skzNSklkXrq3FO1rNHjJw/SGpqvzaFygWs7DKc31xD551fcE6N+", params, 1);
	}

	private void onCategoryReady() {
		// onCategoryReady and onPosterReady both only post populateTags to the UI thread.
		activity.runOnUiThread(this::populateTags);
	}

	/**
	 * Matching is a case-sensitive substring test over the whole search_text, so the tag "sale"
	 * also matches "sales#food". Items with a null or empty search_text never match.
	 */
	public void filterPosters(String keyword) {
		ArrayList<TemplateItem> filteredPosters = new ArrayList<>();
		for (int i = 0; i < posterData.getData().size(); i++) {
			if (posterData.getData().get(i).getSearch_text() != null && !posterData.getData().get(i).getSearch_text().equalsIgnoreCase("") && posterData.getData().get(i).getSearch_text().contains(keyword))
				filteredPosters.add(posterData.getData().get(i));
		}
		// Hides the spinner that onTagSelected showed and shows the list it hid.
		binding.progressBar.setVisibility(View.GONE);
		adapter = new CardAdapter(activity, filteredPosters);
		binding.tagRecycler.setAdapter(adapter);
		binding.tagRecycler.setVisibility(View.VISIBLE);
	}

	private void filterOnUiThread(ArrayList<String> tags, int pos) {
		activity.runOnUiThread(() -> filterBySearch(tags, pos));
	}

	private void filterBySearch(ArrayList<String> tags, int pos) {
		filterPosters(tags.get(pos));
	}

	private void onPosterReady() {
		activity.runOnUiThread(this::populateTags);
	}

	/**
	 * s is not used. Position 0 is "All", because populateTags puts it first.
	 */
	private void onTagSelected(ArrayList<String> tags, String tag, int pos) {
		if (pos == 0) {
			binding.tagRecycler.removeAllViews();
			// "All" restores the full list at once, without a spinner or a thread.
			adapter = new CardAdapter(activity, posterData.getData());
			binding.tagRecycler.setAdapter(adapter);
		} else {
			binding.progressBar.setVisibility(View.VISIBLE);
			binding.tagRecycler.setVisibility(View.GONE);
			HandlerThread handlerThread = new HandlerThread("Create Fragment");
			handlerThread.start();
			new Handler(handlerThread.getLooper()).postDelayed(() -> {
				// The zero delay still defers the filtering until after the spinner has been
				// shown.
				filterOnUiThread(tags, pos);
				handlerThread.quitSafely();
			}, 0);
		}
	}

	@Override
	public void onResult(JSONObject result, int requestCode) {
		try {
			if (result != null && result.getInt("status") == 1) {
				{
					// The cache is written before the post because populateTags reads prefs, not
					// result.
					prefs.putString(category.getId(), result.toString());
					HandlerThread handlerThread = new HandlerThread("Create Fragment");
					handlerThread.start();
					new Handler(handlerThread.getLooper()).postDelayed(() -> {
						onPosterReady();
						handlerThread.quitSafely();
					}, 100);
				}
			} else {
				binding.progressBar.setVisibility(View.GONE);
				binding.layoutError.lnrRefresh.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Parse failures and a missing "status" are shown like a failed request, with the
			// retry view.
			binding.progressBar.setVisibility(View.GONE);
			binding.layoutError.lnrRefresh.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when the cache for this category is empty, leaving the spinner as it is. Tags
	 * keep their first-seen order without duplicates. For example, items "sale#food" and
	 * "food#party" give All, sale, food, party.
	 */
	public void populateTags() {
		String fragData = prefs.getString(category.getId());
		if (!fragData.isEmpty()) {
			ArrayList<String> tags = new ArrayList<>();
			posterData = new Gson().fromJson(fragData, ResponseWrapper.class);
			tags.add("All");
			for (int i = 0; i < posterData.getData().size(); i++) {
				if (posterData.getData().get(i).getSearch_text() != null && !posterData.getData().get(i).getSearch_text().equalsIgnoreCase("")) {
					String[] tag_words = posterData.getData().get(i).getSearch_text().split("#");
					for (String tag_word : tag_words) {
						if (!tags.contains(tag_word)) {
							tags.add(tag_word);
						}
					}
				}
			}
			// More than two entries means at least two real tags besides "All"; with fewer, the
			// tag row gets no adapter.
			if (tags.size() > 2) {
				// The listener captures this tags list, so a position maps straight to its tag.
				TagAdapter adapter = new TagAdapter(activity, tags, (s, pos) -> onTagSelected(tags, s, pos));
				binding.bgRecycler.setAdapter(adapter);
			}
			if (posterData != null && posterData.getData() != null) {
				adapter = new CardAdapter(activity, posterData.getData());
				binding.tagRecycler.setAdapter(adapter);
			}
			binding.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The retry button reruns fetchPosters.
	 */
	public void bindListeners() {
		binding.layoutError.btnRefresh.setOnClickListener(this::onRetryClicked);
	}

	private void onRetryClicked(View view) {
		fetchPosters();
	}
}

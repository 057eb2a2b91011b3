/*
 * Shows a searchable list of one kind of category (type 0 backgrounds, 1 stickers, 2 shapes, 3
 * text art), read from a JSON response cached in preferences under "bgCategory". When that cache
 * is empty or holds no background categories, fetchCategories requests it through PosterRequester,
 * and onResult stores it and shows the full list. Each keystroke runs filterCategories, which
 * parses the cache again, picks the list for the current type and, for queries of two or more
 * characters, keeps the names that contain the query. A tap reaches onValueChanged through the
 * adapter, which maps the position back to the full list and tells the host activity which page to
 * open.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.SearchCategoryAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.BgSearchFragmentBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.Category;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.BackgroundActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.ShapeStickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.StickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.TextArtStickerActivity;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BackgroundSearchFragment extends Fragment implements ValueCallback, JsonCallback {

    public SearchCategoryAdapter adapter;
    /**
     * The list handed to the adapter: either the very object held by typeCategories, for short
     * queries, or a filtered copy.
     */
    public List<Category> shownCategories = new ArrayList<>();
    /**
     * Full list for the current type, taken from the latest parse of the cache.
     */
    public List<Category> typeCategories = new ArrayList<>();
    public Activity activity;
    public CategoryResponse bgCategoryData;
    public PreferenceHelper prefs;
    /**
     * A type outside 0–3 leaves typeCategories at its previous value.
     */
    public int type = 0;
    public BgSearchFragmentBinding binding;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding has to exist before setupView, because every step there reads views from it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bg_search, container, false);
        activity = getActivity();
        setupView();
        return binding.getRoot();
    }

    /**
     * Listeners are wired first, then type is read, then prefs is created before anything can call
     * filterCategories. A failure anywhere, such as malformed cached JSON, is only printed, and
     * the steps after it are skipped.
     */
    public void setupView() {
        try {
            bindListeners();
            if (getArguments() != null) {
                // A missing "type" argument selects backgrounds (0).
                type = getArguments().getInt("type", 0);
            }
            prefs = new PreferenceHelper(activity);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            binding.searchRecycler.setLayoutManager(layoutManager);
            // The search icon stays until a query reaches two characters, when filterCategories
            // switches it to the close icon.
            binding.closeButton.setImageResource(R.drawable.ic_baseline_search_24);

            binding.closeButton.setOnClickListener(this::onClearClicked);
            binding.searchView.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // The query is lowercased here, and filterCategories lowercases each name, so
                    // matching ignores case on both sides.
                    filterCategories(s.toString().toLowerCase());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            String categories = prefs.getString("bgCategory");
            if (categories.equals("")) {
                fetchCategories();
            } else {
                bgCategoryData = new Gson().fromJson(categories, CategoryResponse.class);
                // The cache counts as usable only when its background list is non-empty, whatever
                // the type; otherwise it is fetched again.
                if (bgCategoryData.getBgCategory() != null && bgCategoryData.getBgCategory().size() > 0) {
                    binding.searchLayout.setVisibility(View.VISIBLE);
                    binding.progressBar.setVisibility(View.GONE);
                    // An empty query is shorter than two characters, so this shows the whole list
                    // for the type.
                    filterCategories("");
                } else {
                    fetchCategories();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the error view and shows the spinner; the reply arrives in onResult.
     */
    public void fetchCategories() {
        binding.layoutError.lnrRefresh.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        PosterRequester postManager = new PosterRequester(getActivity(), this);
        // The request code is 1; onResult does not check it.
        postManager.request("jUp+hrkJOy9U4uBcrihyWHJgbFoigPmj9ZwQ0r8/eGA=", null, 1);
    }

    /**
     * Queries shorter than two characters show the whole list. For example "h" shows everything,
     * while "ho" keeps only names containing "ho", such as "Holiday" once lowercased.
     */
    public void filterCategories(String query) {
        try {
            if (query.length() < 2) {
                String fragData = prefs.getString("bgCategory");
                bgCategoryData = new Gson().fromJson(fragData, CategoryResponse.class);
                if (type == 0) {
                    typeCategories = bgCategoryData.getBgCategory();
                } else if (type == 1) {
                    typeCategories = bgCategoryData.getStickerCategory();
                } else if (type == 2) {
                    typeCategories = bgCategoryData.getShapeCategory();
                } else if (type == 3) {
                    typeCategories = bgCategoryData.getTextartCategory();
                }
                // Both fields now share one list object. A later shownCategories.clear() therefore
                // also empties typeCategories until that field is reassigned, as the other
                // branch does right after clearing.
                shownCategories = typeCategories;
                binding.closeButton.setImageResource(R.drawable.ic_baseline_search_24);
            } else {
                binding.closeButton.setImageResource(R.drawable.ic_baseline_close_24);
                shownCategories.clear();
                String fragData = prefs.getString("bgCategory");
                // Parsing again produces new list objects, so the typeCategories assigned below is
                // never the list that was just cleared.
                bgCategoryData = new Gson().fromJson(fragData, CategoryResponse.class);
                if (type == 0) {
                    typeCategories = bgCategoryData.getBgCategory();
                } else if (type == 1) {
                    typeCategories = bgCategoryData.getStickerCategory();
                } else if (type == 2) {
                    typeCategories = bgCategoryData.getShapeCategory();
                } else if (type == 3) {
                    typeCategories = bgCategoryData.getTextartCategory();
                }
                // A linear scan that keeps the original order of the type list.
                for (int i = 0; i < typeCategories.size(); i++) {
                    if (typeCategories.get(i).getName().toLowerCase().contains(query))
                        shownCategories.add(typeCategories.get(i));
                }
            }
            // A new adapter is built on every call. The positions it reports index shownCategories.
            adapter = new SearchCategoryAdapter(getActivity(), shownCategories, this);
            binding.searchRecycler.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * value is not used. pos indexes shownCategories and is turned into an index in
     * typeCategories, the first element equal to the tapped category. For example, if the filter
     * kept the third and fifth categories, tapping pos 1 finds index 4, so BackgroundActivity gets
     * selectPage(8) and StickerActivity gets setPagerItem(5).
     */
    @Override
    public void onValueChanged(String value, int pos) {
        if (getActivity() != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the host switches pages.
                inputManager.hideSoftInputFromWindow(binding.searchView.getWindowToken(), 0);
                Category category = shownCategories.get(pos);
                // When both fields hold the same list, indexOf returns pos unchanged.
                if (typeCategories.contains(category)) {
                    pos = typeCategories.indexOf(category);
                }
                // The offset depends on the host: 4 for BackgroundActivity and 1 for the other
                // three. Any other host does nothing.
                if (getActivity() instanceof BackgroundActivity) {
                    ((BackgroundActivity) getActivity()).selectPage(pos + 4);
                } else if (getActivity() instanceof StickerActivity) {
                    ((StickerActivity) getActivity()).setPagerItem(pos + 1);
                } else if (getActivity() instanceof ShapeStickerActivity) {
                    ((ShapeStickerActivity) getActivity()).setPagerItem(pos + 1);
                } else if (getActivity() instanceof TextArtStickerActivity) {
                    ((TextArtStickerActivity) getActivity()).selectTab(pos + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResult(JSONObject result, int requestCode) {
        try {
            if (result != null && result.getInt("status") == 1) {
                binding.searchLayout.setVisibility(View.VISIBLE);
                binding.progressBar.setVisibility(View.GONE);
                // The raw reply is cached first, because filterCategories reads the cache rather
                // than bgCategoryData.
                prefs.putString("bgCategory", result.toString());
                bgCategoryData = new Gson().fromJson(result.toString(), CategoryResponse.class);
                filterCategories("");
            } else {
                binding.progressBar.setVisibility(View.GONE);
                binding.layoutError.lnrRefresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the retry button is wired here; the close button and the text watcher are set in
     * setupView.
     */
    public void bindListeners() {
        binding.layoutError.btnRefresh.setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View view) {
        fetchCategories();
    }

    /**
     * Shows the search icon again, empties the box and restores the full list.
     */
    private void onClearClicked(View view) {
        binding.closeButton.setImageResource(R.drawable.ic_baseline_search_24);
        binding.searchView.setText("");
        filterCategories("");
    }
}

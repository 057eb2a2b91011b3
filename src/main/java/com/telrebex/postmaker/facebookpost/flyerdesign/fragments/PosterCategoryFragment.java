/*
 * Lists the poster categories parsed from the JSON stored under "main_data", filters them with a
 * search box, and opens the tabbed category screen for the one tapped. loadCategories fills
 * allCategories and the parallel categoryNames list once, installs the adapter and watches the
 * search text. Each text change calls filterCategories, which parses the stored JSON again,
 * rebuilds allCategories and fills filteredCategories with the categories whose names contain the
 * query, ignoring case. Tap positions index filteredCategories, so onValueChanged maps them back
 * through allCategories. The close button clears the query and hides the keyboard.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.CategoryListFragmentBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.ListCategoryAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.TabCategoryPosterActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PosterCategoryFragment extends Fragment implements ValueCallback {

    public PreferenceHelper prefs;

    public CategoryListFragmentBinding binding;

    /**
     * allCategories and categoryNames are index-aligned: name i belongs to category i, and
     * filterCategories relies on this.
     */
    public ArrayList<PosterCategory> allCategories = new ArrayList<>();
    public ArrayList<String> categoryNames = new ArrayList<>();
    public ArrayList<PosterCategory> filteredCategories = new ArrayList<>();
    /**
     * Captured once in onCreateView and used in later callbacks instead of calling getActivity
     * again.
     */
    public Activity activity;

    private void onClearClicked(View view) {
        this.binding.closeButton.setImageResource(R.drawable.ic_baseline_search_24);
        this.binding.searchView.setText("");
        // setText already makes the watcher filter with the empty text. This call restores the
        // full list and the search icon directly as well.
        filterCategories("");
        hideKeyboard();
    }

    @Override
    public void onValueChanged(String value, int id) {
        try {
            // id is a position in filteredCategories, not in allCategories. An out-of-range id
            // throws and is caught below.
            PosterCategory category = filteredCategories.get(id);
            if (allCategories.contains(category)) {
                // The extra is the category's index plus one, e.g. the third category (index 2) is
                // sent as pos 3. A category not found in allCategories starts nothing.
                int tabPosition = allCategories.indexOf(category) + 1;
                Intent intent = new Intent(activity, TabCategoryPosterActivity.class);
                intent.putExtra("pos", tabPosition);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void filterCategories(String query) {
        if (activity != null) {
            try {
                // Parsed again on each keystroke, so allCategories follows the current stored
                // value rather than the copy made at creation.
                String posterData = prefs.getString("main_data");
                HomeResponse response = new Gson().fromJson(posterData, HomeResponse.class);
                allCategories.clear();
                allCategories.addAll(response.getPosterCategory());
                // An empty query restores the full list and the search icon. Any other query shows
                // the close icon, even when nothing matches.
                if(query.length() == 0){
                    filteredCategories.clear();
                    filteredCategories.addAll(allCategories);
                    ListCategoryAdapter itemAdapter = new ListCategoryAdapter(activity, filteredCategories, this);
                    binding.categoryList.setAdapter(itemAdapter);
                    binding.closeButton.setImageResource(R.drawable.ic_baseline_search_24);
                } else {
                    filteredCategories.clear();
                    // A case-insensitive substring test, e.g. the query "sale" matches "Big SALE".
                    // The name is taken from categoryNames and the category from allCategories at
                    // the same index.
                    for (int i = 0; i < categoryNames.size(); ++i){
                        if(categoryNames.get(i).toUpperCase().contains(query.toUpperCase())){
                            filteredCategories.add(allCategories.get(i));
                        }
                    }
                    ListCategoryAdapter itemAdapter = new ListCategoryAdapter(activity, filteredCategories, this);
                    binding.categoryList.setAdapter(itemAdapter);
                    binding.closeButton.setImageResource(R.drawable.ic_baseline_close_24);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideKeyboard() {
        if (this.activity != null) {
            try {

                InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(binding.searchView.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // prefs is built from activity, so both must be set before loadCategories reads the stored
        // data.
        binding = com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_categorylist, container, false);
        activity = getActivity();
        prefs = new PreferenceHelper(activity);
        loadCategories();
        return binding.getRoot();
    }

    public void loadCategories() {
        try {
            String posterData = prefs.getString("main_data");
            HomeResponse response = new Gson().fromJson(posterData, HomeResponse.class);
            // Entries are appended, and categoryNames is built from this same list just below, so
            // the two lists grow together and keep their indexes aligned.
            allCategories.addAll(response.getPosterCategory());
            filteredCategories.clear();
            filteredCategories.addAll(allCategories);
            for (int i = 0; i < allCategories.size(); ++i){
                categoryNames.add(allCategories.get(i).getName());
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
            binding.categoryList.setLayoutManager(gridLayoutManager);
            // The first adapter shows allCategories, while filteredCategories holds the same
            // items. Until a filter runs, a tap position resolves to the same category in either
            // list.
            ListCategoryAdapter itemAdapter = new ListCategoryAdapter(activity, allCategories, this);
            binding.categoryList.setAdapter(itemAdapter);
            binding.closeButton.setImageResource(R.drawable.ic_baseline_search_24);
            binding.searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {}

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filterCategories(binding.searchView.getText().toString());
                }
            });
            binding.closeButton.setOnClickListener(view -> {
                onClearClicked(view);
            });
            // If the host is not a PosterActivity, this cast throws; the catch below then prints
            // the error after the list is already set up.
            PosterActivity posterActivity = (PosterActivity) activity;
            if (posterActivity != null){
                posterActivity.setNavEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

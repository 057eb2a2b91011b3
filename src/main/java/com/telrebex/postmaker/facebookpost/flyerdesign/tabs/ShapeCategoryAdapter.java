/*
 * Supplies the shape picker's pages, with count and titles taken from the shapeCategory list of
 * the parsed category JSON. Page 0 is the search page in shape mode. Every later page is a
 * ShapeFragment with a zero-based index.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.BackgroundSearchFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.ShapeFragment;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import androidx.annotation.NonNull;

public class ShapeCategoryAdapter extends FragmentPagerAdapter {
    public CategoryResponse categoryResponse;


    public ShapeCategoryAdapter(@NonNull FragmentManager fm, int behavior, String categoriesJson) {
        super(fm, behavior);
        categoryResponse = new Gson().fromJson(categoriesJson, CategoryResponse.class);
    }

    @Override
    public int getCount() {
        return categoryResponse.getShapeCategory().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryResponse.getShapeCategory().get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {

            Fragment fragment = new BackgroundSearchFragment();
            Bundle args = new Bundle();
            // Type 2 puts the shared search fragment into shape mode.
            args.putInt("type", 2);
            fragment.setArguments(args);
            return fragment;

        } else {
            Fragment fragment = new ShapeFragment();
            Bundle args = new Bundle();
            // Skips the search page: position 1 becomes pos 0, and position 3 becomes pos 2.
            args.putInt("pos", position - 1);
            fragment.setArguments(args);
            return fragment;
        }
    }
}

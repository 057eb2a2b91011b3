/*
 * Supplies the background picker's pages, with titles and count taken from the bgCategory list of
 * the parsed JSON. Positions 0 to 3 are fixed pages: search, Pixabay, pattern and gradient. Any
 * later position becomes a BackgroundFragment indexed from zero.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.PatternImageFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.gallery.PixabayFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.BackgroundFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.BackgroundSearchFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.GradientFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryResponse;
import com.google.gson.Gson;
import androidx.annotation.NonNull;

public class BackgroundCategoryAdapter extends FragmentPagerAdapter {
    public CategoryResponse categoryResponse;


    public BackgroundCategoryAdapter(@NonNull FragmentManager fm, int behavior, String categoriesJson) {
        super(fm, behavior);
        // The category JSON is parsed once here; count and titles are read from this object on
        // every call.
        categoryResponse = new Gson().fromJson(categoriesJson, CategoryResponse.class);
    }

    @Override
    public int getCount() {
        return categoryResponse.getBgCategory().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryResponse.getBgCategory().get(position).getName();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        if (position == 0) {

            Fragment fragment = new BackgroundSearchFragment();
            Bundle args = new Bundle();
            // Type 0 selects the background search page; the sticker adapter passes 1 and the
            // shape adapter passes 2.
            args.putInt("type", 0);
            fragment.setArguments(args);
            return fragment;
        } else if (position == 1){
           return new PixabayFragment();
        } else if (position == 2){
           return new PatternImageFragment();
        }else if (position == 3){
           return new GradientFragment();
        }
        else {
            Fragment fragment = new BackgroundFragment();
            Bundle args = new Bundle();
            // Subtracting the four fixed pages makes position 4 become pos 0; for example,
            // position 6 becomes pos 2.
            args.putInt("pos", position - 4);
            fragment.setArguments(args);
            return fragment;
        }
    }
}

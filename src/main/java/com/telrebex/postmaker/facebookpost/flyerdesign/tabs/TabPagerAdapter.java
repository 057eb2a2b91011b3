/*
 * Supplies the main tabs from a caller-provided title list. Page 0 is the home page, and each
 * later page is a PosterFragment.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.HomeFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.PosterFragment;
import androidx.annotation.NonNull;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<String> titles;

    public TabPagerAdapter(@NonNull FragmentManager fm, int behavior, ArrayList<String> titles) {
        super(fm, behavior);
        // The list reference is stored as given, so count and titles follow later changes the
        // caller makes to it.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return new HomeFragment();
        } else {
            Fragment fragment = new PosterFragment();

            Bundle args = new Bundle();
            // Skips the home page: position 1 becomes pos 0, and position 5 becomes pos 4.
            args.putInt("pos", position - 1);
            fragment.setArguments(args);
            return fragment;
        }
    }
}

/*
 * Supplies a two-page pager: the user's designs and their saved collection. Titles come from a
 * fixed array whose length sets the page count.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.MyCollectionFragment;
import com.telrebex.postmaker.facebookpost.flyerdesign.fragments.MyDesignFragment;
import androidx.annotation.NonNull;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    public String[] titles = new String[]{"My Design", "saved Collection"};

    public CategoryPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the collection page.
        if (position == 0) {
            return new MyDesignFragment();
        } else {
            return new MyCollectionFragment();
        }
    }
}

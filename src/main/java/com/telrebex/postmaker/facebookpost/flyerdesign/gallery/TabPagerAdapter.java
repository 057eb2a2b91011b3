/*
 * Supplies the gallery pager's fragments by position and takes the tab count and titles from the
 * list passed in.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<String> title;

    public TabPagerAdapter(@NonNull FragmentManager fragmentManager, int behavior, ArrayList<String> titles) {
        super(fragmentManager, behavior);
        this.title = titles;
    }

    /**
     * Builds a new fragment, which FragmentPagerAdapter requests only when it holds none for that
     * position yet; position 0 and any index above 3 fall back to MyArtFragment.
     */
    @Override
    @NonNull
    public Fragment getItem(int position) {
        // One page per title of AddLogoActivity: My Art, Gallery (patterns), Pixabay
        // (illustrations), Pexels (photos).
        switch (position) {
            case 1: return new PatternImageFragment();
            case 2: return new PixabayImageFragment();
            case 3: return new PixabayFragment();
            default: return new MyArtFragment();
        }
    }

    @Override
    public int getCount() {
        // With more than four titles, each extra tab shows another MyArtFragment.
        return this.title.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.title.get(position);
    }
}

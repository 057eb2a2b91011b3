package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.x2.f;

import java.util.ArrayList;

/**
 * The tab count follows the title list, so the titles must line up with the positions getItem
 * uses.
 */
public class TabPagerAdapter extends f {
    public ArrayList<String> title;

    public TabPagerAdapter(@NonNull FragmentManager fragmentManager, int i, ArrayList<String> arrayList) {
        super(fragmentManager, i);
        this.title = arrayList;
    }

    @Override // com.telrebex.postmaker.facebookpost.flyerdesign.x2.f
    @NonNull
    public Fragment getItem(int i) {
        // Position 1 gives the Pixabay fragment. Every other position, including 0, gives
        // MyArtFragment.
        return i == 1 ? new PixabayImageFragment() : new MyArtFragment();
    }

    @Override
    public int getCount() {
        return this.title.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.title.get(i);
    }
}

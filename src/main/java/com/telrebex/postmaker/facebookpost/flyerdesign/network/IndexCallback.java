/*
 * Callback receiving the index of a selected item.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

public interface IndexCallback {
    void onIndexSelected(int selectedIndex);
}

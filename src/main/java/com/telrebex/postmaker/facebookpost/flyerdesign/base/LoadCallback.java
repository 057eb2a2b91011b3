/*
 * onLoadComplete must be called once per request, or the adapter's loading flag stays set and it
 * never asks again.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.base;

/**
 * Handed to an ItemClickListener when the list asks for its next page; the fragment calls it once
 * the page has been appended.
 */
public interface LoadCallback {
    void onLoadComplete(boolean hasMore);
}

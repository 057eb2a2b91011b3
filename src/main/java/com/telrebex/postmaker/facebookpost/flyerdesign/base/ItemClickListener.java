/*
 * The single callback through which a paging adapter asks for its next page.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.base;

/**
 * Asked by BaseRecyclerAdapter for the next page when the list is scrolled to its end.
 */
public interface ItemClickListener {
    void onLoadMore(LoadCallback callback);
}

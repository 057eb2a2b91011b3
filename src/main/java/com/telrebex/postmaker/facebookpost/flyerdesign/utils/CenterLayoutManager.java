/*
 * Extends LinearLayoutManager so that RecyclerView smooth scrolling uses the nested
 * CenterSmoothScroller, a LinearSmoothScroller subclass. Each smoothScrollToPosition call builds a
 * new scroller, moves its target one position forward and starts it. The scroller changes only the
 * speed and keeps all other LinearSmoothScroller behaviour.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    /**
     * The three constructors only pass their arguments to LinearLayoutManager.
     */
    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    // Scrolls to the item following the requested position.
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        // A request for position 4 targets 5; the state argument is not read.
        centerSmoothScroller.setTargetPosition(position + 1);
        startSmoothScroll(centerSmoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        // Fixed speed of 1.5 ms per pixel, independent of screen density.
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At this rate a 300-pixel scroll is timed at 450 ms, and the displayMetrics argument
            // is ignored.
            return 1.5f;
        }

        public CenterSmoothScroller(Context context) {
            super(context);
        }
    }
}

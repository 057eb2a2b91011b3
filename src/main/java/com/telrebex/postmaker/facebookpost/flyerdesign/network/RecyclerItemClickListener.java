/*
 * Turns single taps on RecyclerView children into onItemClick calls that carry the tapped view and
 * its adapter position. The gesture detector returns true only for a completed single tap.
 * onInterceptTouchEvent always returns false, so the touch stream is never taken and scrolling and
 * child clicks still work.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public ItemClickListener listener;
    public GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Each event is fed to the detector while a child lies under it; only the up event of a
        // tap makes the detector return true.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public static interface ItemClickListener {
        public void onItemClick(View childView, int position);
    }
}

/*
 * Drives one ShimmerTextView at a time. start first stops any earlier run, then turns shimmering
 * on and feeds the view a value from 0 to 1 on every frame, repeating each second without end.
 * stop cancels the animator and turns the view's shimmer off.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer;

import android.animation.ValueAnimator;

/**
 * Runs the sweep of a ShimmerTextView until stopped.
 */
public class ShimmerController {
    public ValueAnimator animator;
    public ShimmerTextView target;

    public void start(ShimmerTextView view) {
        stop();
        target = view;
        target.setShimmering(true);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> target.setProgress((float) animation.getAnimatedValue()));
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target != null) {
            target.setShimmering(false);
        }
    }
}

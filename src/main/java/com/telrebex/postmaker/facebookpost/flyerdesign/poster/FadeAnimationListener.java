/*
 * Keeps the rate button's fade looping while the app bar stays collapsed: each time the fade ends
 * it restarts the same animation, and once OffsetChangedListener's collapsed flag is false it
 * hides the button instead.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.view.View;
import android.view.animation.Animation;

public class FadeAnimationListener implements Animation.AnimationListener {
    public final OffsetChangedListener listener;

    public FadeAnimationListener(OffsetChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (listener.collapsed) {
            listener.poster.binding.btnRate.startAnimation(animation);
        } else {
            listener.poster.binding.btnRate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

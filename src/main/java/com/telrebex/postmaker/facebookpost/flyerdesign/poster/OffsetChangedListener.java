/*
 * Swaps the header content as the app bar scrolls. When the bar is fully collapsed it shows the
 * title and rate button, hides the advertise pager and starts a looping fade on the button. On
 * leaving that state it reverses these changes once. The collapsed flag records the last state,
 * and FadeAnimationListener reads it to decide whether the fade keeps repeating.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.telrebex.postmaker.facebookpost.R;

public class OffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

    public final PosterActivity poster;
    public boolean collapsed;
    /**
     * -1 means not yet read; the first callback caches the app bar's total scroll range.
     */
    public int totalScrollRange;

    public OffsetChangedListener(PosterActivity activity) {
        poster = activity;
        collapsed = true;
        totalScrollRange = -1;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (totalScrollRange == -1) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }
        // verticalOffset runs from 0 down to minus the scroll range. With a range of 300, an
        // offset of -300 sums to 0, which means fully collapsed.
        if (totalScrollRange + verticalOffset == 0) {
            poster.binding.txtTitle.setVisibility(View.VISIBLE);
            poster.binding.btnRate.setVisibility(View.VISIBLE);
            poster.binding.layAdvertisePager.setVisibility(View.INVISIBLE);

            // The fade starts once per collapse; FadeAnimationListener repeats it from there.
            if (!collapsed) {
                Animation loadAnimation = AnimationUtils.loadAnimation(poster, R.anim.onesignal_fade_in);
                loadAnimation.setDuration(2000);
                poster.binding.btnRate.startAnimation(loadAnimation);

                loadAnimation.setAnimationListener(new FadeAnimationListener(this));
            }

            poster.binding.btnRate.setVisibility(View.VISIBLE);
            collapsed = true;
        } else if (collapsed) {
            collapsed = false;
            poster.binding.txtTitle.setVisibility(View.INVISIBLE);
            poster.binding.btnRate.setVisibility(View.INVISIBLE);
            poster.binding.layAdvertisePager.setVisibility(View.VISIBLE);
            poster.binding.collapsingToolbar.setTitle(" ");
        }
    }
}

/*
 * A ViewPager that adds nothing of its own: both constructors only pass their arguments on to the
 * framework pager.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the home header's promo banners.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

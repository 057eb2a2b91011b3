/*
 * Same ratio measuring for a WebView: with heightRatio above 0 the height is the offered width
 * times the ratio, whatever the page content is.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view whose height follows its width by a ratio (height / width); 0 keeps the normal
 * measuring.
 */
public class DynamicHeightWebview extends WebView {
    public double heightRatio;

    public DynamicHeightWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double ratio) {
        // Requests a layout on every call, even when the ratio is unchanged.
        heightRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // 360 px wide at ratio 0.5 gives 180 px; fractions are truncated.
            setMeasuredDimension(width, (int) (width * heightRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

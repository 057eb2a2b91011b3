/*
 * A CardView whose height is forced from the width offered to it: with collageViewRatio above 0
 * the height spec becomes exactly width / ratio before CardView measures, so its children are laid
 * out in that box.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

/**
 * A card whose height follows its width by a ratio (width / height); 0 keeps the normal measuring.
 */
public class MyCardView extends CardView {
    public float collageViewRatio;

    public MyCardView(Context context) {
        super(context);
    }

    public MyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a new ratio triggers a layout pass.
     */
    public void setCollageViewRatio(float ratio) {
        if (ratio != collageViewRatio) {
            collageViewRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (collageViewRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The ratio is width over height: width 600 at ratio 1.5 gives an exact height of 400.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / collageViewRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

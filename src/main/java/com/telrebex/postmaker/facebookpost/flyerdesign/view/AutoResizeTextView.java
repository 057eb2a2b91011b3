/*
 * Shrinks a one-line label's font in proportion to how far its text overflows, recomputed whenever
 * the text or the view size changes. The size read from the layout at construction stays the upper
 * bound for every fit.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line label of the layer list. A text wider than the view is drawn smaller (down to a third
 * of the size set in the layout) so that it fits.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, so the smaller sizes set by fitText never lower the starting point of later
        // fits.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    /**
     * Scales the size from the layout's by the share of the text's width that fits the view.
     */
    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before the first layout the width is 0, so the fit waits for onSizeChanged.
        if (width <= 0 || maxTextSize <= 0) {
            return;
        }
        // The paint goes back to the full size before measuring, since an earlier fit may have
        // left it smaller.
        getPaint().setTextSize(maxTextSize);
        float textWidth = getPaint().measureText(getText().toString());
        // Text 300 px wide in a 200 px view at 30 px gives 30 * 200 / 300 = 20 px; text 1200 px
        // wide would give 5 but stops at 10.
        float size = textWidth <= width ? maxTextSize : Math.max(maxTextSize / 3, maxTextSize * width / textWidth);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}

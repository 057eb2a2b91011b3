/*
 * Keeps a multi-line edit box's text inside its height by trying sizes downward from the layout's
 * size, one pixel at a time, until a StaticLayout of the text fits. It reruns whenever the text or
 * the box size changes, always starting again from the full size, so shorter text grows back.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text box of the add-text dialog. While the text is too tall for the box its text size shrinks
 * (down to a third of the size set in the layout), and it grows back as the text gets shorter.
 */
public class FitEditText extends AppCompatEditText {
    private float maxTextSize;

    public FitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's size, read once, is the starting point of every search.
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
     * The largest size, in steps of one pixel, at which the wrapped text fits the box's height.
     */
    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        // A copy of the view's paint, so the trial sizes do not touch the paint the view draws
        // with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // At 30 px the smallest size tried is 11; if that still overflows the loop ends at 10, and
        // 10 is used untried.
        while (size > maxTextSize / 3) {
            paint.setTextSize(size);
            // Same width, spacing and padding as the view, so the trial height matches what the
            // view will draw.
            StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= height) {
                break;
            }
            size--;
        }
        // An unchanged size is not set again, since setTextSize would trigger another layout.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}

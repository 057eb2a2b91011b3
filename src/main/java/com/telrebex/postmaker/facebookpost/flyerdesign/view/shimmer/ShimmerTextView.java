/*
 * Draws its text through a gradient shader while shimmering is on. The band runs from the current
 * text colour to white and back, is one view wide, and is shifted right in proportion to progress
 * on every draw. setProgress and setShimmering only store their value and invalidate. Switching
 * shimmering off removes the shader, so the text draws plainly again.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text a light band sweeps across while a ShimmerController runs it (the
 * "loading ad" label).
 */
public class ShimmerTextView extends AppCompatTextView {
    public boolean shimmering;
    /** Position of the band, 0 at the left edge of the text to 1 at the right edge. */
    public float progress;
    public LinearGradient gradient;
    public final Matrix matrix = new Matrix();

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShimmering(boolean shimmering) {
        this.shimmering = shimmering;
        if (!shimmering) {
            getPaint().setShader(null);
        }
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmering && getWidth() > 0) {
            int base = getCurrentTextColor();
            if (gradient == null) {
                // The gradient spans x from -width to 0, so at progress 0 it lies wholly left of
                // the view. CLAMP repeats the end colours beyond the band, so text outside the
                // band keeps its own colour. The gradient is built once, from the text colour at
                // the first shimmering draw.
                gradient = new LinearGradient(-getWidth(), 0, 0, 0, new int[]{base, Color.WHITE, base},
                        new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            }
            // The shift is 2·width·progress. On a 200 px view at 0.5 the shift is 200 px, which
            // puts the white centre at x 100, mid-view. At 1 the whole band lies past the right
            // edge.
            matrix.setTranslate(2 * getWidth() * progress, 0);
            gradient.setLocalMatrix(matrix);
            getPaint().setShader(gradient);
        }
        super.onDraw(canvas);
    }
}

/*
 * Converts between pixels and view units using the display metrics of the context's resources.
 * Text sizes divide by scaledDensity, which also undoes the user's font scale, while dp sizes
 * multiply by density and round.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.content.Context;

/**
 * Conversions between pixels and the units views take.
 */
public class DimensUtils {

    /** A size in pixels as the scaled pixels TextView.setTextSize takes. */
    public static float toTextSize(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** A size in dp as pixels. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

/*
 * Single static helper that takes the Uri out of an image picker's result intent; the context
 * argument is not used.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The image a picker result points at.
 */
public class UriUtil {

    /**
     * The result's data Uri; null when the picker returned no intent or no data.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        return data != null ? data.getData() : null;
    }
}

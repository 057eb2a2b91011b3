/*
 * Delivers a single non-null string result to the caller.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.callback;

import androidx.annotation.NonNull;

public interface StringCallback {
    void onResult(@NonNull String value);
}

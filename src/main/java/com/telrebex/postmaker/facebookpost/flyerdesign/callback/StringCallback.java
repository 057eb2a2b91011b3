package com.telrebex.postmaker.facebookpost.flyerdesign.callback;

import com.telrebex.postmaker.facebookpost.flyerdesign.k.o0;

/**
 * Receives a single string result once an operation completes.
 */
public interface StringCallback {
    void onResult(@o0 String value);
}

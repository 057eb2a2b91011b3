/*
 * Callback with one no-argument method, called when some work is done.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

public interface SimpleCallback {
    void onDone();
}

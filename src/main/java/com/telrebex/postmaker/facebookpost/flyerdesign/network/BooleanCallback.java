/*
 * Callback for a single yes-or-no outcome, delivered as isShown.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

public interface BooleanCallback {
    void onResult(boolean isShown);
}

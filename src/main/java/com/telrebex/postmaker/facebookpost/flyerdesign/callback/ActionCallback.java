/*
 * Signals that an action happened, with no data passed.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.callback;

public interface ActionCallback {
    void onAction();
}

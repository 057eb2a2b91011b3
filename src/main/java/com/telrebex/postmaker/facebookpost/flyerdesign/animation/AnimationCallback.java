/*
 * Receives the start, per-frame progress fraction and finish events of an animation.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.animation;

public interface AnimationCallback {
    void onFinished();

    void onProgress(float fraction);

    void onStart();
}

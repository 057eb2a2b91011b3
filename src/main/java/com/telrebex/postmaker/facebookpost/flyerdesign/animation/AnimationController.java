/*
 * Starts, cancels and queries an animation, and attaches a callback for its events.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.animation;

public interface AnimationController {
    void cancel();

    boolean isRunning();

    void setListener(AnimationCallback listener);

    void start(long duration);
}

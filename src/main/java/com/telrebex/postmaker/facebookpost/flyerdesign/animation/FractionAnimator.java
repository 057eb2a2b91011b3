/*
 * Drives a ValueAnimator from 0 to 1 and forwards its lifecycle to an AnimationCallback. The
 * callback gets onStart when the animation starts, onProgress each frame with the fraction after
 * the interpolator, and onFinished when it ends. The constructor registers this instance as both
 * listener and update listener, so one animator serves every start call. A no-op callback is in
 * place until setListener supplies one, so events never reach a null listener.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FractionAnimator implements AnimationController, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    public static final int DEFAULT_DURATION = 150;
    public ValueAnimator animator;
    public AnimationCallback listener = new AnimationCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onFinished() {
        }
    };

    public FractionAnimator(Interpolator interpolator) {
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
        this.animator.setInterpolator(interpolator);
    }

    @Override
    public void cancel() {
        this.animator.cancel();
    }

    @Override
    public boolean isRunning() {
        // isStarted is true from start() until the end, including any start delay.
        return this.animator.isStarted();
    }

    @Override
    public void setListener(AnimationCallback listener) {
        // A null argument is ignored, which keeps the previous callback instead of clearing it.
        if (listener != null) {
            this.listener = listener;
        }

    }

    @Override
    public void start(long duration) {
        // Zero is accepted and finishes at once; any negative value falls back to 150 ms.
        if (duration >= 0L) {
            this.animator.setDuration(duration);
        } else {
            this.animator.setDuration(DEFAULT_DURATION);
        }

        this.animator.start();
    }

    /**
     * The platform animator reports end after cancel, so listeners get onFinished once, from
     * onAnimationEnd, whether a run completes or is stopped.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.listener.onFinished();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.listener.onStart();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.listener.onProgress(animation.getAnimatedFraction());
    }
}

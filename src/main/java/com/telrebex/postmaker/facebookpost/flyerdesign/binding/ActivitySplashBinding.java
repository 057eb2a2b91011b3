/*
 * Holds typed, non-null references to the three views of the activity_splash layout: a Lottie
 * animation, an image and a shimmer text view. A subclass passes the views to the constructor,
 * which stores them in final fields. The static factories inflate R.layout.activity_splash or bind
 * an existing view. They use DataBindingUtil.getDefaultComponent() unless a component is given,
 * and cast the result to this type.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer.ShimmerTextView;

public abstract class ActivitySplashBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppCompatImageView splashImage;

  @NonNull
  public final ShimmerTextView shimmerText;

  /**
   * Views are taken positionally in the order animation, image, shimmer text; _localFieldCount
   * goes to the superclass unchanged.
   */
  public ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationView, AppCompatImageView splashImage,
      ShimmerTextView shimmerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.splashImage = splashImage;
    this.shimmerText = shimmerText;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySplashBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards parent and attachToParent as given; parent may be null.
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflateWithParentAndComponent(
      @NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent,
      @androidx.annotation.Nullable Object component) {
    // Throws ClassCastException if inflateInternal returns a binding that is not an
    // ActivitySplashBinding.
    return (ActivitySplashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivitySplashBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    return (ActivitySplashBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, null, false, component);
  }

  public static ActivitySplashBinding bind(@NonNull View view) {
    // For a view that is already inflated; uses the default component.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashBinding bindWithComponent(@NonNull View view,
      @androidx.annotation.Nullable Object component) {
    return (ActivitySplashBinding)ViewDataBinding.bind(component, view, R.layout.activity_splash);
  }
}

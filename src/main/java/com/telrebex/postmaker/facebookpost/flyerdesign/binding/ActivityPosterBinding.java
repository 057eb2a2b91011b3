/*
 * Exposes typed, non-null references to the views of the activity_poster layout, including two
 * nested bindings for the toolbar and bottom-bar layouts it includes. A subclass collects the
 * views and passes them to the constructor, which stores each one in a final field. The static
 * factories either inflate the layout or bind a view that is already inflated. The variants
 * without a component pass DataBindingUtil.getDefaultComponent(). Every path ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_poster, and the
 * result is then cast to this type.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.CirclePageIndicator;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.CustomTextView;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.MyViewPager;

public abstract class ActivityPosterBinding extends ViewDataBinding {
  @NonNull
  public final CirclePageIndicator advertiseIndicator;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Nested binding for the included toolbar layout; its tabs, search field and buttons are reached
   * through it, not through fields of this class.
   */
  @NonNull
  public final LayoutToolbarWithtabBinding toolbarInclude;

  @NonNull
  public final LayoutMainBottombarBinding bottomBarInclude;

  @NonNull
  public final AppCompatImageView btnRate;

  @NonNull
  public final AppCompatImageView btnSetting;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final FrameLayout frameCategory;

  @NonNull
  public final FrameLayout frameCreateOwn;

  @NonNull
  public final FrameLayout frameHome;

  @NonNull
  public final FrameLayout frameMyDesign;

  @NonNull
  public final FrameLayout frameSearch;

  @NonNull
  public final RelativeLayout layAdvertisePager;

  @NonNull
  public final RelativeLayout layBtns;

  @NonNull
  public final RelativeLayout layHeader;

  @NonNull
  public final MyViewPager pagerAdvertise;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final CustomTextView txtTitle;

  /**
   * Views are taken positionally, so swapping two arguments of the same type, such as the five
   * FrameLayouts, compiles but wires the wrong view to a field; _localFieldCount goes to the
   * superclass unchanged.
   */
  public ActivityPosterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CirclePageIndicator advertiseIndicator, AppBarLayout appBarLayout,
      LayoutToolbarWithtabBinding toolbarInclude, LayoutMainBottombarBinding bottomBarInclude,
      AppCompatImageView btnRate, AppCompatImageView btnSetting,
      CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout container,
      FrameLayout frameCategory, FrameLayout frameCreateOwn, FrameLayout frameHome,
      FrameLayout frameMyDesign, FrameLayout frameSearch, RelativeLayout layAdvertisePager,
      RelativeLayout layBtns, RelativeLayout layHeader, MyViewPager pagerAdvertise,
      ProgressBar progressBar, MaterialToolbar toolbar, CustomTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advertiseIndicator = advertiseIndicator;
    this.appBarLayout = appBarLayout;
    this.toolbarInclude = toolbarInclude;
    this.bottomBarInclude = bottomBarInclude;
    this.btnRate = btnRate;
    this.btnSetting = btnSetting;
    this.collapsingToolbar = collapsingToolbar;
    this.container = container;
    this.frameCategory = frameCategory;
    this.frameCreateOwn = frameCreateOwn;
    this.frameHome = frameHome;
    this.frameMyDesign = frameMyDesign;
    this.frameSearch = frameSearch;
    this.layAdvertisePager = layAdvertisePager;
    this.layBtns = layBtns;
    this.layHeader = layHeader;
    this.pagerAdvertise = pagerAdvertise;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ActivityPosterBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to inflateWithComponent, which passes a null parent and false for attaching.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPosterBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards parent and attachToParent as given, with the default component; parent may be null.
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPosterBinding inflateWithParentAndComponent(
      @NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent,
      @androidx.annotation.Nullable Object component) {
    // The cast throws ClassCastException if inflateInternal returns, for R.layout.activity_poster,
    // a binding that is not an ActivityPosterBinding.
    return (ActivityPosterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_poster, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ActivityPosterBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    // Null parent and false for attachment, unlike the overload above, which forwards both.
    return (ActivityPosterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_poster, null, false, component);
  }

  /**
   * Binds a view that is already inflated, rather than inflating the layout again, using the
   * default component.
   */
  public static ActivityPosterBinding bind(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPosterBinding bindWithComponent(@NonNull View view,
      @androidx.annotation.Nullable Object component) {
    // Passes R.layout.activity_poster as the layout id; the cast throws ClassCastException if bind
    // returns a binding of another type.
    return (ActivityPosterBinding)ViewDataBinding.bind(component, view, R.layout.activity_poster);
  }
}

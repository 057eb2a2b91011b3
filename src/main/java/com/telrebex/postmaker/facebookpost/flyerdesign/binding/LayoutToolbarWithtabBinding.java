/*
 * Exposes typed, non-null references to the views of the layout_toolbar_withtab layout: seven
 * image buttons, the root LinearLayout, a search edit field, a category TabLayout, an inner
 * RelativeLayout and a search label. ActivityPosterBinding holds an instance of it as
 * toolbarInclude for its included toolbar. A subclass gathers the views and hands them to the
 * constructor. The static factories inflate R.layout.layout_toolbar_withtab or bind an existing
 * view, defaulting to DataBindingUtil.getDefaultComponent(), and cast the result to this type.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.CustomTextView;

public abstract class LayoutToolbarWithtabBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView colorButton;

  @NonNull
  public final AppCompatImageView galleryButton;

  @NonNull
  public final AppCompatImageView searchButton;

  @NonNull
  public final AppCompatImageView settingButton;

  @NonNull
  public final AppCompatImageView adsButton;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView closeButton;

  /**
   * Root of the layout; the subclass fills it from slot 0 of its binding array.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatEditText searchView;

  @NonNull
  public final TabLayout categoryTabs;

  /**
   * A RelativeLayout container, not a toolbar widget; it is distinct from
   * ActivityPosterBinding.toolbar, which is a MaterialToolbar.
   */
  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final CustomTextView searchText;

  /**
   * The seven image buttons share one type, so swapping any two of those arguments compiles but
   * binds the wrong view; _localFieldCount goes to the superclass unchanged.
   */
  public LayoutToolbarWithtabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView colorButton, AppCompatImageView galleryButton,
      AppCompatImageView searchButton, AppCompatImageView settingButton,
      AppCompatImageView adsButton, AppCompatImageView backButton, AppCompatImageView closeButton,
      LinearLayout rootLayout, AppCompatEditText searchView, TabLayout categoryTabs,
      RelativeLayout toolbar, CustomTextView searchText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colorButton = colorButton;
    this.galleryButton = galleryButton;
    this.searchButton = searchButton;
    this.settingButton = settingButton;
    this.adsButton = adsButton;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
    this.searchView = searchView;
    this.categoryTabs = categoryTabs;
    this.toolbar = toolbar;
    this.searchText = searchText;
  }

  @NonNull
  public static LayoutToolbarWithtabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with the default component, a null parent and no attachment.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutToolbarWithtabBinding inflateWithParent(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    return inflateWithParentAndComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutToolbarWithtabBinding inflateWithParentAndComponent(
      @NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent,
      @androidx.annotation.Nullable Object component) {
    // Throws ClassCastException if the returned binding is not a LayoutToolbarWithtabBinding.
    return (LayoutToolbarWithtabBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_toolbar_withtab, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static LayoutToolbarWithtabBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable Object component) {
    return (LayoutToolbarWithtabBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_toolbar_withtab, null, false, component);
  }

  public static LayoutToolbarWithtabBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutToolbarWithtabBinding bindWithComponent(@NonNull View view,
      @androidx.annotation.Nullable Object component) {
    return (LayoutToolbarWithtabBinding)ViewDataBinding.bind(component, view, R.layout.layout_toolbar_withtab);
  }
}

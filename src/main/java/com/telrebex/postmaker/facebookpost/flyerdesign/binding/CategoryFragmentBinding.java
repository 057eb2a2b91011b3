/*
 * Abstract binding for the fragment_category layout, holding a progress bar, a tab strip and a
 * view pager in final fields that the constructor sets once. The static helpers attach to an
 * inflated view through bind or inflate the layout through inflateInternal, and cast the result to
 * this type. Each overload without a component fills in DataBindingUtil.getDefaultComponent() and
 * delegates to the deprecated overload that takes one.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public abstract class CategoryFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * CategoryTabItemBinding passes 0 as _localFieldCount, since that layout observes nothing.
   */
  public CategoryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TabLayout tabLayout, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  public static CategoryFragmentBinding bindCategory(@NonNull View view) {
    return bindCategory(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CategoryFragmentBinding bindCategory(@NonNull View view,
      @Nullable Object component) {
    // The cast throws ClassCastException if the binding made for the view is not a
    // CategoryFragmentBinding.
    return (CategoryFragmentBinding)bind(component, view, R.layout.fragment_category);
  }

  @NonNull
  public static CategoryFragmentBinding inflateCategory(@NonNull LayoutInflater inflater) {
    return inflateCategory(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CategoryFragmentBinding inflateCategory(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateCategory(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CategoryFragmentBinding inflateCategory(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CategoryFragmentBinding)inflateInternal(inflater, R.layout.fragment_category, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CategoryFragmentBinding inflateCategory(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives back a detached root, so the root element's
    // layout_ attributes are not turned into layout params.
    return (CategoryFragmentBinding)inflateInternal(inflater, R.layout.fragment_category, null, false, component);
  }
}

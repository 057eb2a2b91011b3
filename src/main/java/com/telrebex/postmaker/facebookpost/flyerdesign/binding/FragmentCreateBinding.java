/*
 * Holds typed references to the views of the fragment_create layout, here a single RecyclerView,
 * and offers static factories that either inflate that layout or wrap a view already inflated from
 * it. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_create, and every bind overload ends in the inherited bind(component, view,
 * layoutId). The shorter overloads only fill in DataBindingUtil.getDefaultComponent() and, for the
 * one-argument inflate, a null parent. The concrete subclass finds the view and passes it in
 * through the constructor.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public abstract class FragmentCreateBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The RecyclerView is located by the subclass and passed in, not looked up here;
   * _localFieldCount goes to the base unchanged.
   */
  public FragmentCreateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The cast assumes inflateInternal returns a FragmentCreateBinding for this layout id; any
    // other type throws ClassCastException here.
    return (FragmentCreateBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_create, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Same as the four-argument form with a null parent and attachToParent false, so the new root
    // is not added to any ViewGroup.
    return (FragmentCreateBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_create, null, false, bindingComponent);
  }

  public static FragmentCreateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCreateBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Wraps an existing view rather than inflating one; the result is cast in the same way as in
    // inflate.
    return (FragmentCreateBinding)bind(bindingComponent, view, R.layout.fragment_create);
  }
}

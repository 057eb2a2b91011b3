/*
 * Holds typed references to the views of the fragment_mydesign layout: a LinearLayout and a
 * RecyclerView. The static inflate overloads create them through ViewDataBinding.inflateInternal
 * with R.layout.fragment_mydesign. The bind overloads attach to a view that is already inflated.
 * Overloads that take no component argument use DataBindingUtil.getDefaultComponent(), and the
 * one-argument inflate also passes a null parent. The concrete subclass resolves both views and
 * supplies them through the constructor.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public abstract class FragmentMydesignBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lnrContent;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Views come in already located; the subclass passes lnrContent first and recyclerView second,
   * regardless of their array positions.
   */
  public FragmentMydesignBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lnrContent, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lnrContent = lnrContent;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentMydesignBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument form, which inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMydesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMydesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The cast assumes a FragmentMydesignBinding comes back for this layout id; another type
    // throws ClassCastException.
    return (FragmentMydesignBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_mydesign, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentMydesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToParent false leaves the root detached for the caller to add.
    return (FragmentMydesignBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_mydesign, null, false, bindingComponent);
  }

  public static FragmentMydesignBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMydesignBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds an already inflated view by layout id and casts the result as inflate does.
    return (FragmentMydesignBinding)bind(bindingComponent, view, R.layout.fragment_mydesign);
  }
}

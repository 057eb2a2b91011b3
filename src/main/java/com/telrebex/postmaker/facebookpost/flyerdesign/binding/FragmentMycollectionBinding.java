/*
 * Holds typed references to the views of the fragment_mycollection layout: a LinearLayout, a
 * ProgressBar and a RecyclerView. It also offers static factories for inflating or wrapping that
 * layout. The inflate overloads reach ViewDataBinding.inflateInternal with
 * R.layout.fragment_mycollection. The bind overloads reach the inherited bind(component, view,
 * layoutId). The forms without a component argument use DataBindingUtil.getDefaultComponent(). The
 * concrete subclass finds the three views and passes them in through the constructor, in the
 * parameter order declared here.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public abstract class FragmentMycollectionBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lnrContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The three views arrive already located; the subclass must pass them as lnrContent,
   * progressBar, recyclerView in that order, whatever their indices in its bindings array.
   */
  public FragmentMycollectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lnrContent, ProgressBar progressBar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lnrContent = lnrContent;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FragmentMycollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the two-argument inflate, which uses a null parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMycollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMycollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The cast relies on inflateInternal returning a FragmentMycollectionBinding for this layout
    // id; any other type throws ClassCastException.
    return (FragmentMycollectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_mycollection, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentMycollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and attachToParent false, the root is returned detached and the caller
    // places it.
    return (FragmentMycollectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_mycollection, null, false, bindingComponent);
  }

  public static FragmentMycollectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMycollectionBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps an existing view by layout id instead of inflating it; the result is cast as in
    // inflate.
    return (FragmentMycollectionBinding)bind(bindingComponent, view, R.layout.fragment_mycollection);
  }
}

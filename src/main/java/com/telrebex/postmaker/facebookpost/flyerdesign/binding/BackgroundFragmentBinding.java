/*
 * Abstract binding for the fragment_background layout, holding the included error-layout binding,
 * a progress bar and two recycler views in final fields that the constructor sets once. The static
 * helpers either attach to an existing view through bind or inflate the layout through
 * inflateInternal, and cast the result to this type. Each overload without a component argument
 * fills in DataBindingUtil.getDefaultComponent() and delegates to the deprecated overload that
 * takes one.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public abstract class BackgroundFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LayoutErrorBinding layoutError;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView tagRecycler;

  @NonNull
  public final RecyclerView bgRecycler;

  /**
   * _localFieldCount goes straight to ViewDataBinding; BackgroundListBinding passes 1 so that it
   * can observe the error layout as local field 0.
   */
  public BackgroundFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutErrorBinding layoutError, ProgressBar progressBar, RecyclerView tagRecycler,
      RecyclerView bgRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutError = layoutError;
    this.progressBar = progressBar;
    this.tagRecycler = tagRecycler;
    this.bgRecycler = bgRecycler;
  }

  public static BackgroundFragmentBinding bindBackground(@NonNull View view) {
    return bindBackground(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BackgroundFragmentBinding bindBackground(@NonNull View view,
      @Nullable Object component) {
    return (BackgroundFragmentBinding)bind(component, view, R.layout.fragment_background);
  }

  @NonNull
  public static BackgroundFragmentBinding inflateBackground(
      @NonNull LayoutInflater inflater) {
    return inflateBackground(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BackgroundFragmentBinding inflateBackground(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateBackground(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BackgroundFragmentBinding inflateBackground(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast throws ClassCastException if the binding created for the layout is not a
    // BackgroundFragmentBinding.
    return (BackgroundFragmentBinding)inflateInternal(inflater, R.layout.fragment_background, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BackgroundFragmentBinding inflateBackground(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated root detached, leaving the caller
    // to add it to a container.
    return (BackgroundFragmentBinding)inflateInternal(inflater, R.layout.fragment_background, null, false, component);
  }
}

/*
 * Holds typed references to the views of the fragment_search layout, together with the binding of
 * an included error layout. These are several lists, two progress bars and a category container.
 * The static inflate overloads use ViewDataBinding.inflateInternal with R.layout.fragment_search,
 * and the bind overloads wrap an already inflated view. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent(). The concrete subclass resolves every view and the
 * included binding, and passes them through the constructor in the parameter order declared here.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView;

public abstract class FragmentSearchBinding extends ViewDataBinding {
  @NonNull
  public final LayoutErrorBinding layoutError;

  @NonNull
  public final LinearLayout lnrCategory;

  /**
   * Two separate ProgressBars are kept, progress and progressBar, each bound to its own id.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EndlessRecyclerView rvCate;

  @NonNull
  public final EndlessRecyclerView rvPoster;

  @NonNull
  public final EndlessRecyclerView rvPosterCate;

  @NonNull
  public final RecyclerView rvSearchtag;

  /**
   * Arguments are taken in this fixed order, which differs from the subclass's array slots;
   * swapping two same-typed arguments, such as the two ProgressBars or the three
   * EndlessRecyclerViews, would compile but bind the wrong views.
   */
  public FragmentSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutErrorBinding layoutError, LinearLayout lnrCategory, ProgressBar progress,
      ProgressBar progressBar, EndlessRecyclerView rvCate, EndlessRecyclerView rvPoster,
      EndlessRecyclerView rvPosterCate, RecyclerView rvSearchtag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutError = layoutError;
    this.lnrCategory = lnrCategory;
    this.progress = progress;
    this.progressBar = progressBar;
    this.rvCate = rvCate;
    this.rvPoster = rvPoster;
    this.rvPosterCate = rvPosterCate;
    this.rvSearchtag = rvSearchtag;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the two-argument form, so the layout is inflated with no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The cast assumes a FragmentSearchBinding for this layout id; any other type throws
    // ClassCastException.
    return (FragmentSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_search, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToParent false returns a detached root for the caller to place.
    return (FragmentSearchBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_search, null, false, bindingComponent);
  }

  public static FragmentSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Wraps a view already inflated from fragment_search and casts the result as inflate does.
    return (FragmentSearchBinding)bind(bindingComponent, view, R.layout.fragment_search);
  }
}

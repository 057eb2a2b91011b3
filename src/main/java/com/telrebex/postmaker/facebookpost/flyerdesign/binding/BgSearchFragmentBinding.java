/*
 * Abstract binding for the fragment_bg_search layout. Its final fields, set once by the
 * constructor, hold the included error-layout binding, a close image view, a progress bar, the
 * search bar container, the results recycler and the search text field. bindBgSearch attaches to
 * an already inflated view and inflateBgSearch inflates the layout. The overloads without a
 * component fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones,
 * which call bind or inflateInternal and cast the result to this type.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public abstract class BgSearchFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LayoutErrorBinding layoutError;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final RecyclerView searchRecycler;

  @NonNull
  public final AppCompatEditText searchView;

  /**
   * The parameter order differs from the field declaration order; a subclass must pass views in
   * this order, as BgSearchListBinding does.
   */
  public BgSearchFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutErrorBinding layoutError, AppCompatImageView closeButton, ProgressBar progressBar,
      RelativeLayout searchLayout, RecyclerView searchRecycler, AppCompatEditText searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutError = layoutError;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.searchLayout = searchLayout;
    this.searchRecycler = searchRecycler;
    this.searchView = searchView;
  }

  public static BgSearchFragmentBinding bindBgSearch(@NonNull View view) {
    return bindBgSearch(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BgSearchFragmentBinding bindBgSearch(@NonNull View view,
      @Nullable Object component) {
    return (BgSearchFragmentBinding)bind(component, view, R.layout.fragment_bg_search);
  }

  @NonNull
  public static BgSearchFragmentBinding inflateBgSearch(@NonNull LayoutInflater inflater) {
    // Chains through the two-argument overload, which uses a null parent and does not attach.
    return inflateBgSearch(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BgSearchFragmentBinding inflateBgSearch(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateBgSearch(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BgSearchFragmentBinding inflateBgSearch(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ClassCastException is thrown if the binding created for this layout is not a
    // BgSearchFragmentBinding.
    return (BgSearchFragmentBinding)inflateInternal(inflater, R.layout.fragment_bg_search, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BgSearchFragmentBinding inflateBgSearch(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated root unattached.
    return (BgSearchFragmentBinding)inflateInternal(inflater, R.layout.fragment_bg_search, null, false, component);
  }
}

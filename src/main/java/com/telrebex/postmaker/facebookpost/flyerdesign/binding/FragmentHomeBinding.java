/*
 * Holds typed references to the views of the fragment_home layout: a plain RecyclerView and an
 * EndlessRecyclerView. The static inflate overloads build the layout through
 * ViewDataBinding.inflateInternal with R.layout.fragment_home. The bind overloads wrap a view that
 * is already inflated. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent(), and the one-argument inflate also uses a null parent with
 * no attaching. The subclass finds both views and hands them in through the constructor.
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
import com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerCategory;

  @NonNull
  public final EndlessRecyclerView recyclerPoster;

  /**
   * Both lists come in already located; the order here, category list then poster list, must match
   * the arguments the subclass passes.
   */
  public FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerCategory, EndlessRecyclerView recyclerPoster) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerCategory = recyclerCategory;
    this.recyclerPoster = recyclerPoster;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form, so the layout is inflated with no parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    // The returned object is cast to FragmentHomeBinding; a different binding type for this layout
    // id would throw ClassCastException.
    return (FragmentHomeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, parent, attachToParent, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and false for attaching, so the caller must add the root view to a
    // container itself.
    return (FragmentHomeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_home, null, false, bindingComponent);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Looks up a binding for an existing view using the fragment_home layout id, then casts it as
    // in inflate.
    return (FragmentHomeBinding)bind(bindingComponent, view, R.layout.fragment_home);
  }
}

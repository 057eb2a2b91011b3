/*
 * Abstract binding for the fragment_categorylist layout, holding a close image view, the category
 * recycler and the search text field in final fields set once by the constructor. bindCategoryList
 * attaches to an already inflated view and inflateCategoryList inflates the layout. The overloads
 * lacking a component use DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * ones, which call bind or inflateInternal and cast the result to this type.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public abstract class CategoryListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final RecyclerView categoryList;

  @NonNull
  public final AppCompatEditText searchView;

  /**
   * CategoryListSearchBinding passes 0 local fields and the views in this parameter order, which
   * differs from its slot order.
   */
  public CategoryListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView closeButton, RecyclerView categoryList, AppCompatEditText searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.categoryList = categoryList;
    this.searchView = searchView;
  }

  public static CategoryListFragmentBinding bindCategoryList(@NonNull View view) {
    return bindCategoryList(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CategoryListFragmentBinding bindCategoryList(@NonNull View view,
      @Nullable Object component) {
    // ClassCastException follows if the binding made for the view is not a
    // CategoryListFragmentBinding.
    return (CategoryListFragmentBinding)bind(component, view, R.layout.fragment_categorylist);
  }

  @NonNull
  public static CategoryListFragmentBinding inflateCategoryList(
      @NonNull LayoutInflater inflater) {
    return inflateCategoryList(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CategoryListFragmentBinding inflateCategoryList(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes root and attachToRoot through unchanged; with attachToRoot true, the inflated view is
    // added to root.
    return inflateCategoryList(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CategoryListFragmentBinding inflateCategoryList(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (CategoryListFragmentBinding)inflateInternal(inflater, R.layout.fragment_categorylist, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CategoryListFragmentBinding inflateCategoryList(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the caller must add the returned root to a container
    // itself.
    return (CategoryListFragmentBinding)inflateInternal(inflater, R.layout.fragment_categorylist, null, false, component);
  }
}

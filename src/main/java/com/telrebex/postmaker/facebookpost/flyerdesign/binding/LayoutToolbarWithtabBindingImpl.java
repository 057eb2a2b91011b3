/*
 * Concrete binding for layout_toolbar_withtab that maps its views into a 12-slot array and passes
 * them to the base constructor. It has no included layouts, no observed fields and no variables.
 * Its dirty-flag word starts at -1, becomes 1 on invalidateAll and returns to 0 in
 * executeBindings, which updates no views. When it serves as the toolbar include of
 * ActivityPosterBindingImpl, that class drives it through invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindingsOn.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding.IncludedLayouts;
import androidx.annotation.NonNull;

public class LayoutToolbarWithtabBindingImpl extends LayoutToolbarWithtabBinding {
  @androidx.annotation.Nullable public static final IncludedLayouts sIncludes;
  @androidx.annotation.Nullable public static final SparseIntArray sViewsWithIds;

  // Binding index of every view with an id.
  static {
    // No included layouts; slot 0 is the root and slots 1 to 11 are the views with ids below, 12
    // in all, matching the count passed to mapBindings.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.img_back, 2);
    sViewsWithIds.put(R.id.btn_setting, 3);
    sViewsWithIds.put(R.id.txt_search, 4);
    sViewsWithIds.put(R.id.btn_search, 5);
    sViewsWithIds.put(R.id.btn_gallery, 6);
    sViewsWithIds.put(R.id.btn_color, 7);
    sViewsWithIds.put(R.id.btnads, 8);
    sViewsWithIds.put(R.id.tab_category, 9);
    sViewsWithIds.put(R.id.search_view, 10);
    sViewsWithIds.put(R.id.img_close, 11);
  }

  /**
   * Read and written only under this object's lock.
   */
  public long mDirtyFlags = -1L;

  public LayoutToolbarWithtabBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  public LayoutToolbarWithtabBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There are 0 local fields, so onFieldChange never has an id to dispatch. Each cast must match
    // the slot map; for example, R.id.img_back is slot 2, cast to AppCompatImageView and passed as
    // backButton.
    super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[10]
            , (com.google.android.material.tabs.TabLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.telrebex.postmaker.facebookpost.flyerdesign.view.CustomTextView) bindings[4]
    );
    // The root holds slot 0 without an id entry; its tag is reset to null after mapping.
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    this.invalidateAll();
  }

	@Override
  public boolean hasPendingBindings() {
    synchronized (this) {
        return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Assigns the single pending bit, then requests a rebind.
        mDirtyFlags = 1L;
    }
		this.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false, since this binding observes no local fields.
    return false;
  }

  @Override
	public boolean onChangeVariable(int variableId, @androidx.annotation.Nullable Object variable) {
    return true;
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      // Only clears the flag and updates no view, so a pass after invalidateAll just returns the
      // state to 0.
      mDirtyFlags = 0;
    }
  }
}

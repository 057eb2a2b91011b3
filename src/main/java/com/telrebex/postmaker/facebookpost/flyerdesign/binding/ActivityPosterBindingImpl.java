/*
 * Concrete binding for activity_poster that finds its views, fills the base-class fields and
 * forwards binding work to its two nested bindings. The static block fixes where each view lands
 * in a 21-slot array. The first constructor fills that array with mapBindings, and the second
 * casts each slot into the base constructor. A dirty-flag word records pending work: 0x1 for a
 * bottom-bar change, 0x2 for a toolbar change and 0x4 for a full invalidation. executeBindings
 * clears the word and runs both nested bindings; the class binds no variables of its own.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telrebex.postmaker.facebookpost.R;
import androidx.lifecycle.LifecycleOwner;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding.IncludedLayouts;
import androidx.annotation.NonNull;

public class ActivityPosterBindingImpl extends ActivityPosterBinding {
  @androidx.annotation.Nullable
  public static final IncludedLayouts sIncludes;

  @androidx.annotation.Nullable
  public static final SparseIntArray sViewsWithIds;

  /**
   * Slot 0 of the binding array; the base constructor has no parameter for it, so only this
   * subclass exposes it.
   */
  @NonNull
  public final LinearLayout bottomBarLayout;

  /**
   * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x4; every
   * method here reads or writes it under this object's lock.
   */
  public long mDirtyFlags = -1L;

  // Included layouts and the binding index of every view with an id.
  static {
    // 21 slots: 0 is bottomBarLayout, 1 is layHeader, 2 and 3 are the included toolbar and bottom
    // bar, and 4 to 20 are the views keyed by id below; the count must equal the 21 passed to
    // mapBindings.
    sIncludes = new IncludedLayouts(21);
    // The bottom-bar include is recorded under entry 0 at slot 3 and the toolbar include under
    // entry 1 at slot 2, matching the casts of bindings[3] and bindings[2] in the constructor.
    sIncludes.setIncludes(0, new String[] {"layout_main_bottombar"}, new int[] {3}, new int[] {R.layout.layout_main_bottombar});
    sIncludes.setIncludes(1, new String[] {"layout_toolbar_withtab"}, new int[] {2}, new int[] {R.layout.layout_toolbar_withtab});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container, 4);
    sViewsWithIds.put(R.id.appBarLayout, 5);
    sViewsWithIds.put(R.id.collapsingToolbarLayout, 6);
    sViewsWithIds.put(R.id.layAdvertisePager, 7);
    sViewsWithIds.put(R.id.pagerAdvertise, 8);
    sViewsWithIds.put(R.id.advertiseIndicator, 9);
    sViewsWithIds.put(R.id.toolbar, 10);
    sViewsWithIds.put(R.id.layBtns, 11);
    sViewsWithIds.put(R.id.btnsetting, 12);
    sViewsWithIds.put(R.id.txt_title, 13);
    sViewsWithIds.put(R.id.btnrate, 14);
    sViewsWithIds.put(R.id.frame_home, 15);
    sViewsWithIds.put(R.id.frame_category, 16);
    sViewsWithIds.put(R.id.progressBar, 17);
    sViewsWithIds.put(R.id.frame_create_own, 18);
    sViewsWithIds.put(R.id.frame_search, 19);
    sViewsWithIds.put(R.id.frame_mydesign, 20);
  }

  public ActivityPosterBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a 21-element array from root using sIncludes and sViewsWithIds, then the
    // second constructor consumes it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  public ActivityPosterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // There are 2 local fields: id 0 is the bottom-bar binding and id 1 the toolbar binding, as
    // onFieldChange dispatches them. Slot numbers must agree with the static block; for example,
    // R.id.toolbar maps to 10, and bindings[10] is cast to MaterialToolbar.
    super(bindingComponent, root, 2,
        (com.telrebex.postmaker.facebookpost.flyerdesign.view.CirclePageIndicator) bindings[9],
        (com.google.android.material.appbar.AppBarLayout) bindings[5],
        (com.telrebex.postmaker.facebookpost.flyerdesign.binding.LayoutToolbarWithtabBinding) bindings[2],
        (com.telrebex.postmaker.facebookpost.flyerdesign.binding.LayoutMainBottombarBinding) bindings[3],
        (androidx.appcompat.widget.AppCompatImageView) bindings[14],
        (androidx.appcompat.widget.AppCompatImageView) bindings[12],
        (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[6],
        (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4],
        (android.widget.FrameLayout) bindings[16], (android.widget.FrameLayout) bindings[18],
        (android.widget.FrameLayout) bindings[15], (android.widget.FrameLayout) bindings[20],
        (android.widget.FrameLayout) bindings[19],
        (android.widget.RelativeLayout) bindings[7],
        (android.widget.RelativeLayout) bindings[11],
        (android.widget.RelativeLayout) bindings[1],
        (com.telrebex.postmaker.facebookpost.flyerdesign.view.MyViewPager) bindings[8],
        (android.widget.ProgressBar) bindings[17],
        (com.google.android.material.appbar.MaterialToolbar) bindings[10],
        (com.telrebex.postmaker.facebookpost.flyerdesign.view.CustomTextView) bindings[13]);
    this.setContainedBinding(this.toolbarInclude);
    this.setContainedBinding(this.bottomBarInclude);
    // layHeader (slot 1) and bottomBarLayout (slot 0) have no entry in sViewsWithIds; their tags
    // are reset to null once the array is built.
    this.layHeader.setTag(null);
    this.bottomBarLayout = (LinearLayout) bindings[0];
    this.bottomBarLayout.setTag(null);
    this.setRootTag(root);
    // Sets the flags to 0x4, invalidates both nested bindings and requests a rebind, so a first
    // binding pass is scheduled.
    this.invalidateAll();
  }

  @Override
  public void setLifecycleOwner(@androidx.annotation.Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    toolbarInclude.setLifecycleOwner(lifecycleOwner);
    bottomBarInclude.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean hasPendingBindings() {
    // Checks this binding's flags under the lock, then asks each nested binding in turn; any
    // non-zero flag or any nested binding with pending work makes the result true.
    synchronized (this) {
      if (mDirtyFlags != 0) return true;
    }
    if (toolbarInclude.hasPendingBindings()) return true;
    if (bottomBarInclude.hasPendingBindings()) return true;
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, so earlier 0x1 or 0x2 bits are dropped and only the
      // full-invalidation bit remains.
      mDirtyFlags = 0x4L;
    }
    toolbarInclude.invalidateAll();
    bottomBarInclude.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId 0 is the bottom-bar binding and 1 the toolbar binding; any other id returns
    // false without touching the flags.
    switch (localFieldId) {
      case 0 :
        return onChangeBottomBarBinding((LayoutMainBottombarBinding) object, fieldId);
      case 1 :
        return onChangeToolbarBinding((LayoutToolbarWithtabBinding) object, fieldId);
    }
    return false;
  }

  public final boolean onChangeToolbarBinding(LayoutToolbarWithtabBinding toolbarBinding, int fieldId) {
    // Only fieldId 0 sets bit 0x2 and returns true; every other field id is ignored.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeBottomBarBinding(LayoutMainBottombarBinding bottomBarBinding,
      int fieldId) {
    // Same rule for the bottom bar using bit 0x1; for example, flags of 0x2 become 0x3 once the
    // bottom bar also reports field 0.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean onChangeVariable(int variableId, @androidx.annotation.Nullable Object variable) {
    // Reports every variable as handled, without storing it or marking anything dirty.
    return true;
  }

  @Override
  public void executeBindings() {
    // Clears every bit before the nested calls, so flags set during them survive for the next
    // pass; for example, 0x3 becomes 0 and then both nested bindings are executed through
    // executeBindingsOn.
    synchronized (this) {
      mDirtyFlags = 0;
    }
    ViewDataBinding.executeBindingsOn(toolbarInclude);
    ViewDataBinding.executeBindingsOn(bottomBarInclude);
  }
}

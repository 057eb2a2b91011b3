/*
 * Binds a layout whose RelativeLayout root holds a tab strip, a view pager and a progress bar,
 * located by mapBindings through sViewsWithIds and passed to CategoryFragmentBinding. No
 * variables, includes or observed fields exist, so the dirty flags only show whether a pass is
 * pending. The constructor's invalidateAll sets 0x1 and requests a rebind, and executeBindings
 * clears the flags.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public class CategoryTabItemBinding extends CategoryFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 3 follow the root at 0; the constructor reads them back by these numbers.
        sViewsWithIds.put(R.id.tab_category, 1);
        sViewsWithIds.put(R.id.viewpager, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }

    @NonNull
    public final RelativeLayout rootLayout;
    // starts with every dirty bit set
    public long mDirtyFlags = 0xffffffffffffffffL;

    public CategoryTabItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public CategoryTabItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields; super takes the progress bar (slot 3), the tab layout (slot 1) and the
        // view pager (slot 2).
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[3]
                , (TabLayout) bindings[1]
                , (ViewPager) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and returns true without storing the value, as there is no field
        // to hold it.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

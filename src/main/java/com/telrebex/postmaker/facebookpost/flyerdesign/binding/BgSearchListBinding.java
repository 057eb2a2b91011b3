/*
 * Concrete binding for the background search layout. Its LinearLayout root contains a results
 * container hosting the error include, and its id-mapped views are the search bar, close icon,
 * search field, results list and progress bar. The constructor passes the mapped views to
 * BgSearchFragmentBinding, keeps the root and results container itself, and registers the error
 * binding as contained. Lifecycle owner, invalidation, pending checks and execution are forwarded
 * to that child. Bit 0x1 records a change the child reports on local field 0, and 0x2 marks a full
 * invalidation.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class BgSearchListBinding extends BgSearchFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Eight slots: the root at 0, resultsLayout at 1, the included error layout at 2, and the
        // five ids at 3 to 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The include sits inside the view at slot 1, not the root. That view is kept here as
        // resultsLayout.
        sIncludes.setIncludes(1
                , new String[]{"layout_error"}
                , new int[]{2}
                , new int[]{R.layout.layout_error});
        // Ids start at slot 3 because slots 0 to 2 are already taken by the root, resultsLayout
        // and the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rel_search, 3);
        sViewsWithIds.put(R.id.search_view, 4);
        sViewsWithIds.put(R.id.img_close, 5);
        sViewsWithIds.put(R.id.rv_search, 6);
        sViewsWithIds.put(R.id.progress, 7);
    }

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout resultsLayout;
    // starts with every dirty bit set
    public long mDirtyFlags = 0xffffffffffffffffL;

    public BgSearchListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight matches the slot count given to IncludedLayouts, so mapBindings has a slot for
        // every include and id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public BgSearchListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to super's parameters as 2 error layout, 5 img_close, 7 progress, 3
        // rel_search, 6 rv_search, 4 search_view; the 1 means one observed field.
        super(bindingComponent, root, 1
                , (LayoutErrorBinding) bindings[2]
                , (AppCompatImageView) bindings[5]
                , (ProgressBar) bindings[7]
                , (RelativeLayout) bindings[3]
                , (RecyclerView) bindings[6]
                , (AppCompatEditText) bindings[4]
        );
        setContainedBinding(this.layoutError);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // resultsLayout is kept only here, not in BgSearchFragmentBinding, so it is reachable only
        // through this class.
        this.resultsLayout = (RelativeLayout) bindings[1];
        this.resultsLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutError.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if the child error binding has any, even when this binding's own
        // flags are clear.
        if (layoutError.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x2 discards a pending 0x1; the child is invalidated next, before
            // requestRebind, so it is also marked for a full pass.
            mDirtyFlags = 0x2L;
        }
        layoutError.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the error layout, is observed; other ids return false without touching
        // the flags.
        switch (localFieldId) {
            case 0:
                return onChangeLayoutError((LayoutErrorBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeLayoutError(LayoutErrorBinding LayoutError, int fieldId) {
        // onFieldChange(0, child, 0) sets 0x1 and returns true; onFieldChange(0, child, 3) returns
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(layoutError);
    }
}

/*
 * Concrete binding for the background-list layout: mapBindings walks the root view with sIncludes
 * and sViewsWithIds to fill a five-slot array, and the constructor passes those views to
 * BackgroundFragmentBinding. The included layout_error gets its own LayoutErrorBinding, which this
 * binding registers as contained. It forwards the lifecycle owner, invalidation, the pending check
 * and execution to that child. Bit 0x2 marks a full invalidation and bit 0x1 a change reported by
 * the child.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class BackgroundListBinding extends BackgroundFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Five slots: the root at 0, the included error layout at 1 and the three ids at 2 to 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include is declared inside the root at slot 0, and its binding, inflated from
        // layout_error, lands in slot 1.
        sIncludes.setIncludes(0
                , new String[]{"layout_error"}
                , new int[]{1}
                , new int[]{R.layout.layout_error});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_tag, 2);
        sViewsWithIds.put(R.id.rv_bg, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
    }

    @NonNull
    public final RelativeLayout rootLayout;
    // starts with every dirty bit set
    public long mDirtyFlags = 0xffffffffffffffffL;

    public BackgroundListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public BackgroundListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, the error binding at local id 0. tagRecycler receives slot
        // 3 (rv_bg) and bgRecycler receives slot 2 (rv_tag).
        super(bindingComponent, root, 1
                , (LayoutErrorBinding) bindings[1]
                , (ProgressBar) bindings[4]
                , (RecyclerView) bindings[3]
                , (RecyclerView) bindings[2]
        );
        setContainedBinding(this.layoutError);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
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
        if (layoutError.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending 0x1 with the full-invalidate bit, and the child is then
            // invalidated too.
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
        switch (localFieldId) {
            case 0:
                return onChangeLayoutError((LayoutErrorBinding) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeLayoutError(LayoutErrorBinding LayoutError, int fieldId) {
        // For example, onFieldChange(0, child, 0) sets 0x1 and returns true, while any other
        // fieldId leaves the flags unchanged and returns false.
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
        // Runs the child's pending bindings after this binding's own flags are cleared; this
        // binding has no view values of its own to set.
        executeBindingsOn(layoutError);
    }
}

/*
 * Concrete binding for fragment_search that maps the root RelativeLayout, one included error
 * layout and seven id'd views into a nine-slot array. It passes them to FragmentSearchBinding.
 * Unlike the simpler bindings, it observes the included LayoutErrorBinding as local field 0.
 * invalidateAll, hasPendingBindings, executeBindings and setLifecycleOwner each forward to that
 * child, so the child's state follows the parent. mDirtyFlags holds two bits, 0x1 for a change
 * reported by the child and 0x2 for a full invalidation.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class FragmentSearchBindingImpl extends FragmentSearchBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // layout_error is included at binding index 1 of the root
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The first argument 0 names the root slot as the parent of the include; the tag
        // layout_error, slot 1 and R.layout.layout_error sit at the same array position across the
        // three arrays.
        sIncludes.setIncludes(0, 
            new String[] {"layout_error"},
            new int[] {1}, 
            new int[] {R.layout.layout_error});
        // Slots 0 and 1 are taken by the root and the include, so the seven ids fill slots 2 to 8,
        // which makes nine in all.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lnr_category, 2);
        sViewsWithIds.put(R.id.rv_searchtag, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.rv_cate, 5);
        sViewsWithIds.put(R.id.rv_poster, 6);
        sViewsWithIds.put(R.id.progress, 7);
        sViewsWithIds.put(R.id.rv_poster_cate, 8);
    }
    // views
    @NonNull
    public final RelativeLayout rootLayout;

    public FragmentSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 9 must match IncludedLayouts(9) and the highest slot, 8, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public FragmentSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 because layoutError is observed as local field 0. Arguments follow
        // the superclass order, so progress is slot 7 (R.id.progress) while progressBar is slot 4.
        super(bindingComponent, root, 1
            , (com.telrebex.postmaker.facebookpost.flyerdesign.binding.LayoutErrorBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            , (com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView) bindings[5]
            , (com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView) bindings[6]
            , (com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        // Registers the child binding with this one; the fields are already set by the super call,
        // so layoutError is non-null here.
        setContainedBinding(this.layoutError);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags ends the constructor at 0x2 and both
        // this binding and layoutError are invalidated.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so a full rebind of this binding also refreshes the
        // included layout.
        layoutError.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding's flags are clear, pending work in the included layout still
        // counts as pending here.
        if (layoutError.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
          return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layout uses the same lifecycle owner as its parent.
        this.layoutError.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, layoutError, is observed; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutError((com.telrebex.postmaker.facebookpost.flyerdesign.binding.LayoutErrorBinding) object, fieldId);
        }
        return false;
    }
    /**
     * A change with fieldId 0 sets bit 0x1 and returns true; for example, flags 0x0 become 0x1.
     * Other field ids leave the flags unchanged and return false.
     */
    public final boolean onChangeLayoutError(LayoutErrorBinding LayoutError, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the child runs, so a change the child
            // reports during its own execution can set a new bit rather than being lost.
            mDirtyFlags = 0;
        }
        // This binding sets no view properties itself; executing only clears its flags and then
        // runs the included layout's bindings.
        executeBindingsOn(layoutError);
    }
    // dirty flag: 0x1L layoutError changed, 0x2L invalidate all
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for fragment_mydesign that maps the root RelativeLayout and two id'd views into
 * an array with ViewDataBinding.mapBindings. It hands the two views to FragmentMydesignBinding and
 * keeps the root. Since there are no variables or observed fields, mDirtyFlags is the only state.
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, all under the
 * instance lock.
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

public class FragmentMydesignBindingImpl extends FragmentMydesignBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    // view id -> index in the bindings array
    static {
        // Slot 0 belongs to the root, so rv_poster and lnr_noimage take slots 1 and 2, and
        // mapBindings is given a size of 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_poster, 1);
        sViewsWithIds.put(R.id.lnr_noimage, 2);
    }
    // views
    @NonNull
    public final RelativeLayout rootLayout;

    public FragmentMydesignBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 3 is the root plus two ids; sIncludes is null because nothing is included.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FragmentMydesignBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // lnrContent comes from slot 2 (lnr_noimage) and recyclerView from slot 1 (rv_poster), in
        // superclass parameter order; 0 local fields are observed.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags ends the constructor at 0x1 and a
        // rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
          return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no bound expressions, so executing only resets the flag set by
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

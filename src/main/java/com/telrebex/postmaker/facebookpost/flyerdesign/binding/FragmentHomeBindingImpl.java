/*
 * Concrete binding for fragment_home that maps the root view into a three-slot array with
 * ViewDataBinding.mapBindings, passes the rv_category and rv_poster views up to
 * FragmentHomeBinding and keeps the root LinearLayout. With no variables and no observed fields,
 * the only state is mDirtyFlags. invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reads it, each under the instance lock.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

public class FragmentHomeBindingImpl extends FragmentHomeBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    // view id -> index in the bindings array
    static {
        // Slot 0 stays for the root, so the two ids take slots 1 and 2, giving mapBindings a size
        // of 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_category, 1);
        sViewsWithIds.put(R.id.rv_poster, 2);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;

    public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A size of 3 covers the root and both ids; sIncludes is null because the layout includes
        // nothing.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes recyclerCategory and slot 2 becomes recyclerPoster; a localFieldCount of
        // 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (com.telrebex.postmaker.facebookpost.flyerdesign.utils.EndlessRecyclerView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called after the field initializer has run, so mDirtyFlags ends the constructor at 0x1
        // and a rebind is requested at once.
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
            // No view properties are set from expressions, so a rebind only clears the flag that
            // invalidateAll set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

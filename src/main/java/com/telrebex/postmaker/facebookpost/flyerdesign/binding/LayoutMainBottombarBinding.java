/*
 * Maps the inflated bottom bar into eleven typed view fields. mapBindings fills the slots by the
 * id table in the static block, with slot 0 the root, and the second constructor casts each slot
 * into its field. The binding sets nothing on the views itself; executeBindings only clears the
 * dirty flags. If the layout changes, the id table, the slot count passed to mapBindings and the
 * casts must all change together.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

/**
 * Binds layout_main_bottombar, the home screen's five tab buttons, each a clickable LinearLayout
 * holding its icon. No variables and no observed fields, so its only dirty state is the bit 0x1.
 */
public class LayoutMainBottombarBinding extends ViewDataBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root bar; each button is followed by its icon.
        sViewsWithIds.put(R.id.lnr_home, 1);
        // The odd slots hold the clickable rows and the even slots hold their icons; the casts in
        // the constructor depend on this order.
        sViewsWithIds.put(R.id.img_home, 2);
        sViewsWithIds.put(R.id.lnr_category, 3);
        sViewsWithIds.put(R.id.img_category, 4);
        sViewsWithIds.put(R.id.lnr_create, 5);
        sViewsWithIds.put(R.id.img_create, 6);
        sViewsWithIds.put(R.id.lnr_search, 7);
        sViewsWithIds.put(R.id.img_search, 8);
        sViewsWithIds.put(R.id.lnr_mydesign, 9);
        sViewsWithIds.put(R.id.img_mydesign, 10);
    }

    /**
     * Slot 0 is the root view itself, so it has no entry in the id table.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout btnHome;
    @NonNull
    public final ImageView iconHome;
    @NonNull
    public final LinearLayout btnCategory;
    @NonNull
    public final ImageView iconCategory;
    @NonNull
    public final LinearLayout btnCreate;
    @NonNull
    public final ImageView iconCreate;
    @NonNull
    public final LinearLayout btnSearch;
    @NonNull
    public final ImageView iconSearch;
    @NonNull
    public final LinearLayout btnMyDesign;
    @NonNull
    public final ImageView iconMyDesign;
    // starts with every dirty bit set
    public long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutMainBottombarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 equals the root plus the ten ids mapped in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    public LayoutMainBottombarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields and assigns the views here, not through a superclass
        // constructor as LayoutErrorBinding does.
        super(bindingComponent, root, 0);
        // Each cast assumes the view with that id has that type. A mismatch throws
        // ClassCastException when the binding is built.
        this.rootLayout = (LinearLayout) bindings[0];
        this.btnHome = (LinearLayout) bindings[1];
        this.iconHome = (ImageView) bindings[2];
        this.btnCategory = (LinearLayout) bindings[3];
        this.iconCategory = (ImageView) bindings[4];
        this.btnCreate = (LinearLayout) bindings[5];
        this.iconCreate = (ImageView) bindings[6];
        this.btnSearch = (LinearLayout) bindings[7];
        this.iconSearch = (ImageView) bindings[8];
        this.btnMyDesign = (LinearLayout) bindings[9];
        this.iconMyDesign = (ImageView) bindings[10];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 and requests a rebind; that pass does nothing but clear the flags.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flags start at all ones, and the constructor's invalidateAll narrows them to
            // 0x1. Either way a binding stays pending until executeBindings sets them to zero.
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
        boolean variableSet = true;
        // Returns true for any id without storing the value, since the layout declares no
        // variables.
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, a binding pass only clears the flags under the
            // lock.
            mDirtyFlags = 0;
        }
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.telrebex.postmaker.facebookpost.R;

/**
 * Stand-in for the data-binding library's ViewDataBinding (androidx.databinding), under the name
 * the app's generated bindings extend. A binding holds the views of one inflated layout: the root
 * at slot 0, views with an id in the slot the binding's sViewsWithIds gives, id-less views tagged
 * "binding_<slot>", and the bindings of included layouts (found by their root tag
 * "layout/<name>_0") in the slots the binding's IncludedLayouts gives. Pending bindings run on the
 * main thread after invalidateAll, through the outermost binding.
 */
public abstract class ViewDataBinding {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private ViewDataBinding containingBinding;
    private boolean rebindPending;

    /**
     * The app's bindings observe no fields and use no binding adapters, so the component and the
     * observed-field count are accepted and not kept.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Sets a layout variable; the generated class says whether it has one with this id. */
    public boolean setVariable(int variableId, Object value) {
        // Falls back to onChangeVariable, which answers false for every id. In
        // androidx.databinding, setVariable is abstract, so each generated binding implements it
        // itself.
        return onChangeVariable(variableId, value);
    }

    protected boolean onChangeVariable(int variableId, Object value) {
        return false;
    }

    /** The app's layouts bind no LiveData, so no binding waits on the owner's lifecycle. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    }

    /** An included layout's binding: its rebinds run through this one. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    /** Marks the root as bound, so binding the same root again returns this binding. */
    protected void setRootTag(View view) {
        view.setTag(R.id.dataBinding, this);
    }

    static ViewDataBinding getBinding(View view) {
        Object binding = view.getTag(R.id.dataBinding);
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    /** Runs the pending bindings on the main thread, once, however often it is asked. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        // This is a plain post to the main looper. The androidx.databinding version posts a
        // Choreographer frame callback on newer platforms, and when a lifecycle owner is set it
        // holds the rebind until that owner is at least started.
        MAIN.post(() -> {
            synchronized (this) {
                rebindPending = false;
            }
            executeBindingsOn(this);
        });
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        if (other.hasPendingBindings()) {
            other.executeBindings();
        }
    }

    protected static ViewDataBinding inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }

    /**
     * Collects the views (and included bindings) of the layout under root into numBindings slots.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int slot = -1;
        if (isRoot) {
            slot = 0;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            slot = Integer.parseInt(((String) tag).substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            slot = viewsWithIds.get(view.getId(), -1);
        }
        if (slot >= 0 && bindings[slot] == null) {
            bindings[slot] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (includes != null && slot >= 0 && bindInclude(bindingComponent, child, bindings, includes, slot)) {
                continue;
            }
            mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
        }
    }

    /** Binds child if it is the root of a layout that the view in parentSlot includes. */
    private static boolean bindInclude(DataBindingComponent bindingComponent, View child, Object[] bindings,
            IncludedLayouts includes, int parentSlot) {
        Object tag = child.getTag();
        String[] names = includes.layouts[parentSlot];
        if (names == null || !(tag instanceof String)) {
            return false;
        }
        for (int k = 0; k < names.length; k++) {
            if (("layout/" + names[k] + "_0").equals(tag)) {
                bindings[includes.indexes[parentSlot][k]] = bind(bindingComponent, child, includes.layoutIds[parentSlot][k]);
                return true;
            }
        }
        return false;
    }

    /** Which layouts each slot's view includes, and the slots their bindings go to. */
    public static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}

/*
 * Binds a layout whose RelativeLayout root holds an animation view, an image view and a shimmer
 * text view; mapBindings finds them through sViewsWithIds and the constructor passes them to
 * ActivitySplashBinding. The layout declares no variables and observes no fields, so the dirty
 * flags only record whether a pass is pending. Construction calls invalidateAll, which sets bit
 * 0x1 and requests a rebind, and executeBindings only clears the flags.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingComponent;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer.ShimmerTextView;

public class AnimationTextBinding extends ActivitySplashBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.animationView, 1);
        sViewsWithIds.put(R.id.img_icon, 2);
        sViewsWithIds.put(R.id.txt, 3);
    }

    @NonNull
    public final RelativeLayout rootLayout;
    // starts with every dirty bit set
    public long mDirtyFlags = 0xffffffffffffffffL;

    public AnimationTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 4 is the root plus the three id-mapped views; with sIncludes null there
        // are no include slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public AnimationTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LottieAnimationView) bindings[1]
                , (AppCompatImageView) bindings[2]
                , (ShimmerTextView) bindings[3]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Field initializers run after super() returns, so the all-ones start value is replaced
        // here by 0x1 and never survives construction.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were declared in the constructor, so no change can mark this
        // binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}

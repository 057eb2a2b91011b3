/*
 * Holds the error panel's two views as final public fields that screens read directly. The
 * superclass gets the binding component, root and observed field count before the fields are
 * assigned.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.ViewDataBinding;

/**
 * Typed views of R.layout.layout_error, the error panel with its retry button that the search and
 * background screens include. A concrete subclass supplies them through the constructor.
 */
public abstract class LayoutErrorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lnrRefresh;

  @NonNull
  public final Button btnRefresh;

  /**
   * The views arrive already cast by the subclass; no lookup happens here.
   */
  public LayoutErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lnrRefresh, Button btnRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lnrRefresh = lnrRefresh;
    this.btnRefresh = btnRefresh;
  }
}

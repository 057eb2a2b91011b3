package com.telrebex.postmaker.facebookpost.flyerdesign.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the data-binding library's DataBinderMapper (androidx.databinding), under the name
 * the app's DataBinderMapperImpl extends: it turns a layout's root view into that layout's
 * binding.
 */
public abstract class DataBinderMapper {

    /** Mappers of other modules whose layouts this one can meet; none by default. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    public abstract String convertBrIdToString(int brId);

    /** The binding for a layout inflated from layoutId, or null if this mapper does not know it. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** The layout id named by a root tag "layout/<name>_0", or 0. */
    public abstract int getLayoutId(String tag);
}

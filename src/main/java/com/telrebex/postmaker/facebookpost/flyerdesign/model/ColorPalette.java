package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import java.util.ArrayList;

public class ColorPalette {

    /**
     * The field is public and mutable. getColors returns this same list, not a copy, and may
     * return null.
     */
    @FieldSerialization
    @FieldName("colors")
    public ArrayList<com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorItem> colors = null;

    public ArrayList<com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorItem> getColors() {
        return this.colors;
    }
}

/*
 * Gson-mapped holder for the colors JSON array as an ArrayList of ColorItem; the getter returns
 * the field itself, which is null when the key is absent.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class ColorPalette {

    @Expose
    @SerializedName("colors")
    public ArrayList<com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorItem> colors = null;

    public ArrayList<com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorItem> getColors() {
        return this.colors;
    }
}

/*
 * Gson fills rgb from the JSON key of the same name. It is kept as unparsed text.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

/**
 * One swatch of ColorPalette, read from the asset rgbcolors.json. rgb is text that
 * Color.parseColor accepts, "#RRGGBB" or "#AARRGGBB".
 */
public class ColorItem {

    @Expose
    @SerializedName("rgb")
    public String rgb;

    public String getRgb() {
        return this.rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }
}

/*
 * Gson-mapped font entry pairing a name with a font_file string; both fields are public, so code
 * may read them directly instead of through the getters.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontItem
{
    @Expose
    @SerializedName("font_file")
    public String font_file;
    @Expose
    @SerializedName("name")
    public String name;

    public String getFont_file()
    {
        return this.font_file;
    }

    public String getName()
    {
        return this.name;
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;

/**
 * Fields are public and have no setters, so any writes go straight to font_file and name.
 */
public class FontItem
{
    @FieldSerialization
    @FieldName("font_file")
    public String font_file;
    @FieldSerialization
    @FieldName("name")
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

package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;

/**
 * The fields are public, so callers can read or write them directly. Only name also has a setter.
 */
public class PromoLink {

    @FieldSerialization
    @FieldName("banner_image")
    public String banner_image;
    @FieldSerialization
    @FieldName("category_id")
    public String category_id;
    /**
     * This is a boxed Integer, so it is null when unset. Unboxing getLink_type() into an int would
     * then throw NullPointerException.
     */
    @FieldSerialization
    @FieldName("link_type")
    public Integer link_type;
    @FieldSerialization
    @FieldName("pkg_name")
    public String pkg_name;
    @FieldSerialization
    @FieldName("name")
    public String name;

    public String getBanner_image() {
        return this.banner_image;
    }

    public String getCategory_id() {
        return this.category_id;
    }

    public String getPkg_name() {
        return this.pkg_name;
    }

    public Integer getLink_type() {
        return this.link_type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

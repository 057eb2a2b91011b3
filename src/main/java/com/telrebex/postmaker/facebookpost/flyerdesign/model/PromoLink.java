/*
 * Gson-mapped promotional entry with a banner image, a category id, a link type, a package name
 * and a display name.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class PromoLink {

    @Expose
    @SerializedName("banner_image")
    public String banner_image;
    @Expose
    @SerializedName("category_id")
    public String category_id;
    /**
     * Boxed Integer, so it is null when link_type is missing, and unboxing it would then throw.
     */
    @Expose
    @SerializedName("link_type")
    public Integer link_type;
    @Expose
    @SerializedName("pkg_name")
    public String pkg_name;
    @Expose
    @SerializedName("name")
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

    /**
     * name is the only field with a setter, and it can overwrite the deserialised value.
     */
    public void setName(String name) {
        this.name = name;
    }
}

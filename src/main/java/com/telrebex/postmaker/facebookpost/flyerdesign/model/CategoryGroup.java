/*
 * Gson-mapped group that pairs a name with its list of ImageThumb entries, read from the JSON keys
 * name and data.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

public class CategoryGroup {

    @Expose
    @SerializedName("name")
    public String name;
    /**
     * The Java field name differs from its JSON key data; the list is null when that key is
     * absent.
     */
    @Expose
    @SerializedName("data")
    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb> category_list = null;

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageThumb> getCategory_list() {
        return this.category_list;
    }

    public String getName() {
        return this.name;
    }
}

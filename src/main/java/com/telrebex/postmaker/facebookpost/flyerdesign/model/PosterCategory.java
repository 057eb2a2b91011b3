/*
 * Holds one poster category as Gson reads it: an id, a name and a list of TemplateItem entries,
 * each bound to the key in its @SerializedName.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Only id and name have getters, and only the name can be replaced through a setter.
 */
public class PosterCategory
{
    /**
     * Has no getter, unlike id and name, so read the public field directly. It is null until
     * filled.
     */
    @Expose
    @SerializedName("category_list")
    public List<TemplateItem> category_list = null;
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

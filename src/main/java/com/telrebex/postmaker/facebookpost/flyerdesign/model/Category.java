/*
 * Gson fills both fields from the keys "id" and "name". Only name has a setter, though both fields
 * are public.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the bg/sticker/shape/textart category lists: the id is sent as category_id and
 * used as the cache key; the name is the tab title.
 */
public class Category {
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

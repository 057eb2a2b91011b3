/*
 * Holds one poster template as Gson reads it: id, preview image, size, premium flag and search
 * text, each from the key in its @SerializedName. Every field but searchText has a setter as well
 * as a getter.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TemplateItem {
    /**
     * Unlike the other fields it has no JSON annotations. It starts at 0 and changes only through
     * setAds.
     */
    int ads = 0;
    @Expose
    @SerializedName("height")
    private int height;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("is_premium")
    private int is_premium;
    @Expose
    @SerializedName("sample_image")
    private String sample_image;
    /**
     * Its getter is getSearch_text although the field is searchText, and no setter exists for it.
     */
    @Expose
    @SerializedName("search_text")
    private String searchText;
    @Expose
    @SerializedName("width")
    private int width;

    public int getAds() {
        return this.ads;
    }

    public int getHeight() {
        return this.height;
    }

    public String getId() {
        return this.id;
    }

    public int getIs_premium() {
        return this.is_premium;
    }

    public String getSample_image() {
        return this.sample_image;
    }

    public String getSearch_text() {
        return this.searchText;
    }

    public int getWidth() {
        return this.width;
    }

    public void setAds(int ads) {
        this.ads = ads;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_premium(int is_premium) {
        this.is_premium = is_premium;
    }

    public void setSample_image(String sample_image) {
        this.sample_image = sample_image;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;

public class PosterTemplate2 {
    int ads = 0;
    @FieldSerialization
    @FieldName("height")
    private int height;
    @FieldSerialization
    @FieldName("id")
    private String id;
    @FieldSerialization
    @FieldName("is_premium")
    private int is_premium;
    @FieldSerialization
    @FieldName("sample_image")
    private String sample_image;
    /**
     * Its getter is getSearch_text although the field is searchText, and no setter exists for it.
     */
    @FieldSerialization
    @FieldName("search_text")
    private String searchText;
    @FieldSerialization
    @FieldName("width")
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

    public void setAds(int i) {
        this.ads = i;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setIs_premium(int i) {
        this.is_premium = i;
    }

    public void setSample_image(String str) {
        this.sample_image = str;
    }

    public void setWidth(int i) {
        this.width = i;
    }
}

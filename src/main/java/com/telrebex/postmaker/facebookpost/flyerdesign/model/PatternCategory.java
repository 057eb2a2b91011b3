/*
 * Holds one pattern category as Gson reads it: a banner image, a name and a list of ImageThumb
 * entries, each bound to the key in its @SerializedName.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * categoryList and name can be replaced through setters, but bannerImage cannot. setCategoryList
 * stores the given list reference, so later changes to that list show here.
 */
public class PatternCategory  {
    @Expose
    @SerializedName("banner_image")
    private String bannerImage;
    /**
     * Starts as null, so a missing category_list key leaves it null rather than empty; check for
     * null before use.
     */
    @Expose
    @SerializedName("category_list")
    private List<ImageThumb> categoryList = null;
    @Expose
    @SerializedName("name")
    private String name;

    public String getBannerImage() {
        return this.bannerImage;
    }

    public List<ImageThumb> getCategoryList() {
        return this.categoryList;
    }

    public String getName() {
        return this.name;
    }

    public void setCategoryList(List<ImageThumb> categoryList) {
        this.categoryList = categoryList;
    }

    public void setName(String name) {
        this.name = name;
    }
}

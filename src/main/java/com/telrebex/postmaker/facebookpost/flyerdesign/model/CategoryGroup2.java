package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import java.util.List;

/**
 * categoryList and name can be replaced through setters, but bannerImage cannot. setCategoryList
 * stores the given list reference, so later changes to that list show here.
 */
public class CategoryGroup2  {
    @FieldSerialization
    @FieldName("banner_image")
    private String bannerImage;
    @FieldSerialization
    @FieldName("category_list")
    private List<CategoryItem> categoryList = null;
    @FieldSerialization
    @FieldName("name")
    private String name;

    public String getBannerImage() {
        return this.bannerImage;
    }

    public List<CategoryItem> getCategoryList() {
        return this.categoryList;
    }

    public String getName() {
        return this.name;
    }

    public void setCategoryList(List<CategoryItem> list) {
        this.categoryList = list;
    }

    public void setName(String str) {
        this.name = str;
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import java.util.List;

public class CategoryResponse {


    /**
     * status can only be read: unlike the four lists, it has no setter.
     */
    @FieldSerialization
    @FieldName("status")
    private Integer status;
    @FieldSerialization
    @FieldName("bg_category")
    private List<com.telrebex.postmaker.facebookpost.flyerdesign.model.Category> bgCategory = null;
    /**
     * Plain Category and the fully qualified name are the same type in this package.
     */
    @FieldSerialization
    @FieldName("sticker_category")
    private List<Category> stickerCategory = null;
    @FieldSerialization
    @FieldName("shape_category")
    private List<com.telrebex.postmaker.facebookpost.flyerdesign.model.Category> shapeCategory = null;
    @FieldSerialization
    @FieldName("textart_category")
    private List<Category> textartCategory = null;

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.Category> getBgCategory() {
        return bgCategory;
    }

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.Category> getShapeCategory() {
        return shapeCategory;
    }

    public Integer getStatus() {
        return status;
    }

    public List<Category> getStickerCategory() {
        return stickerCategory;
    }

    public List<Category> getTextartCategory() {
        return textartCategory;
    }

    public void setBgCategory(List<com.telrebex.postmaker.facebookpost.flyerdesign.model.Category> bgCategory) {
        this.bgCategory = bgCategory;
    }

    public void setShapeCategory(List<com.telrebex.postmaker.facebookpost.flyerdesign.model.Category> shapeCategory) {
        this.shapeCategory = shapeCategory;
    }

    public void setStickerCategory(List<Category> stickerCategory) {
        this.stickerCategory = stickerCategory;
    }

    public void setTextartCategory(List<Category> textartCategory) {
        this.textartCategory = textartCategory;
    }
}

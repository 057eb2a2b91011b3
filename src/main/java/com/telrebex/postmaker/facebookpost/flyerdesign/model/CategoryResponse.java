/*
 * Gson target for a response that carries a numeric status and four category lists, for
 * backgrounds, stickers, shapes and text art, each bound to its snake_case JSON key.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

public class CategoryResponse {


    /**
     * Boxed Integer, so it is null when the key is missing, and unboxing it then throws
     * NullPointerException; it has no setter.
     */
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * The fully qualified and simple Category names in this class resolve to the same class in
     * this package. Every list starts null, so callers must null-check before iterating.
     */
    @Expose
    @SerializedName("bg_category")
    private List<com.telrebex.postmaker.facebookpost.flyerdesign.model.Category> bgCategory = null;
    @Expose
    @SerializedName("sticker_category")
    private List<Category> stickerCategory = null;
    @Expose
    @SerializedName("shape_category")
    private List<com.telrebex.postmaker.facebookpost.flyerdesign.model.Category> shapeCategory = null;
    @Expose
    @SerializedName("textart_category")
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

    /**
     * Each setter replaces the whole list reference and stores the caller's own list, not a copy.
     */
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

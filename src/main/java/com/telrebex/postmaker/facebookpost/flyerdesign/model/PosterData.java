/*
 * Gson writes the private fields directly, and the class offers getters only, with no setters.
 * width and height are floats, unlike TemplateItem's int sizes. A missing key leaves a number at 0
 * and an object or list at null, so check backgroundInfo, stickerInfo and textInfo for null before
 * use.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The layout of one poster template, as the poster-detail request returns it: its size, its
 * background, and its text and sticker layers.
 */
public class PosterData {
    @Expose
    @SerializedName("backgroundInfo")
    private BackgroundSettings backgroundInfo;
    @Expose
    @SerializedName("height")
    private float height;
    @Expose
    @SerializedName("stickerInfo")
    private List<StickerElement> stickerInfo;
    @Expose
    @SerializedName("textInfo")
    private List<TextElement> textInfo;
    @Expose
    @SerializedName("width")
    private float width;

    public BackgroundSettings getBackgroundInfo() {
        return this.backgroundInfo;
    }

    public float getHeight() {
        return this.height;
    }

    public List<StickerElement> getStickerInfo() {
        return this.stickerInfo;
    }

    public List<TextElement> getTextInfo() {
        return this.textInfo;
    }

    public float getWidth() {
        return this.width;
    }
}

/*
 * Gson model of one hit in a Pixabay API response, mapping the JSON keys imageHeight, imageWidth,
 * largeImageURL and webformatURL onto fields with plain getters and setters.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PixabayImage {
    /**
     * The sizes are boxed Integers, so a key missing from the JSON leaves the field null rather
     * than 0.
     */
    @Expose
    @SerializedName("imageHeight")
    public Integer imageHeight;
    @Expose
    @SerializedName("imageWidth")
    public Integer imageWidth;
    @Expose
    @SerializedName("largeImageURL")
    public String largeImageUrl;
    @Expose
    @SerializedName("webformatURL")
    public String webformatUrl;

    public Integer getImageHeight() {
        return this.imageHeight;
    }

    public Integer getImageWidth() {
        return this.imageWidth;
    }

    public String getLargeImageUrl() {
        return this.largeImageUrl;
    }

    public String getWebformatUrl() {
        return this.webformatUrl;
    }

    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(Integer imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public void setWebformatUrl(String webformatUrl) {
        this.webformatUrl = webformatUrl;
    }
}

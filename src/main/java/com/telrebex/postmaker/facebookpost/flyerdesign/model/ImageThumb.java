/*
 * Gson-mapped pair of a full image URL and a thumbnail URL, read from image_url and thumb_url;
 * each is null when its key is absent.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class ImageThumb {

    @Expose
    @SerializedName("image_url")
    public String image_url;
    @Expose
    @SerializedName("thumb_url")
    public String thumb_url;

    public String getImage_url() {
        return this.image_url;
    }

    public String getThumb_url() {
        return this.thumb_url;
    }
}

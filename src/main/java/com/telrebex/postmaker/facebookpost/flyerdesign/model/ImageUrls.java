package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;

/**
 * Both fields are private with getters only. The Java names differ from the tagged keys image_url
 * and thumb_url.
 */
public class ImageUrls {
    @FieldSerialization
    @FieldName("image_url")
    private String imageUrl;
    @FieldSerialization
    @FieldName("thumb_url")
    private String thumbUrl;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }
}

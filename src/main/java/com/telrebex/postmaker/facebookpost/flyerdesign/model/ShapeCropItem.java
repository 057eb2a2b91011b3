package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;

/**
 * This class is read-only from outside. There are no setters, and nothing here assigns the private
 * fields.
 */
public class ShapeCropItem {

    @FieldSerialization
    @FieldName("image_url")
    private String imageUrl;
    @FieldSerialization
    @FieldName("thumb_url")
    private String thumbUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }


}

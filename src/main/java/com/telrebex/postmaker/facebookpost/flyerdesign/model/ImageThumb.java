package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;

/**
 * Both fields are public and have getters only. Either may be null when never assigned.
 */
public class ImageThumb {

    @FieldSerialization
    @FieldName("image_url")
    public String image_url;
    @FieldSerialization
    @FieldName("thumb_url")
    public String thumb_url;

    public String getImage_url() {
        return this.image_url;
    }

    public String getThumb_url() {
        return this.thumb_url;
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;

import java.util.List;

/**
 * Parsed API reply; only "hits" is mapped. Without that field hits stays null, and the callers'
 * addAll throws.
 */
public class PixabayResponse {
    @FieldSerialization
    @FieldName("hits")
    public List<PixabayImage> hits = null;

    public List<PixabayImage> getHits() {
        return this.hits;
    }

    public void setHits(List<PixabayImage> hits) {
        this.hits = hits;
    }
}

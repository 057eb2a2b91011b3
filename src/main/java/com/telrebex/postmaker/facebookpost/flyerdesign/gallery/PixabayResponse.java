/*
 * Gson maps the "hits" array of a Pixabay reply into this model; other JSON fields are dropped,
 * and hits stays null when the key is absent.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.gallery;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.List;

public class PixabayResponse {
    @Expose
    @SerializedName("hits")
    public List<PixabayImage> hits = null;

    public List<PixabayImage> getHits() {
        return this.hits;
    }

    public void setHits(List<PixabayImage> hits) {
        this.hits = hits;
    }
}

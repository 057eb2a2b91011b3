/*
 * Gson target for editor resources: a status plus lists of shape-crop images, gradient image URLs
 * and pattern categories, each under its snake_case key.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

public class EditorAssets {

    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * These lists are final, start as null and have no setters, so only reflection-based filling
     * such as Gson's can give them a value; plain Java code sees null.
     */
    @Expose
    @SerializedName("shape_crop_data")
    private final List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ShapeCropItem> shapeCropData = null;
    @Expose
    @SerializedName("gradient_data")
    private final List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageUrls> gradientData = null;
    @Expose
    @SerializedName("pattern_data")
    private final List<com.telrebex.postmaker.facebookpost.flyerdesign.model.PatternCategory> patternData = null;

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageUrls> getGradientData() {
        return gradientData;
    }

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.PatternCategory> getPatternData() {
        return patternData;
    }

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ShapeCropItem> getShapeCropData() {
        return shapeCropData;
    }

    public Integer getStatus() {
        return status;
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import java.util.List;

public class EditorAssets {

    @FieldSerialization
    @FieldName("status")
    private Integer status;
    /**
     * The three lists are final and initialized to null, so no code in this class ever assigns
     * them.
     */
    @FieldSerialization
    @FieldName("shape_crop_data")
    private final List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ShapeCropItem> shapeCropData = null;
    @FieldSerialization
    @FieldName("gradient_data")
    private final List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageUrls> gradientData = null;
    @FieldSerialization
    @FieldName("pattern_data")
    private final List<com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryGroup2> patternData = null;

    /**
     * The list getters return the stored list itself, not a copy, and may return null. Callers
     * must check before iterating.
     */
    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ImageUrls> getGradientData() {
        return gradientData;
    }

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.CategoryGroup2> getPatternData() {
        return patternData;
    }

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.ShapeCropItem> getShapeCropData() {
        return shapeCropData;
    }

    public Integer getStatus() {
        return status;
    }
}

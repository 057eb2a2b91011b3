package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import java.util.List;

public class ResponseWrapper {

    @FieldSerialization
    @FieldName("status")
    private Integer status;
    /**
     * This starts null, so getData may return null. setData stores the given list itself.
     */
    @FieldSerialization
    @FieldName("data")
    private List<PosterTemplate2> data = null;

    public List<PosterTemplate2> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }
    public void setData(List<PosterTemplate2> data) {
        this.data = data;
    }
}

/*
 * Gson target for a status code and a list of TemplateSize entries, with setters for both.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

public class TemplateSizeResponse {


    /**
     * Starts null; setData stores the caller's list reference, so later changes to that list show
     * through getData.
     */
    @Expose
    @SerializedName("data")
    private List<com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateSize> data = null;

    /**
     * Boxed, so it is null when status is absent from the JSON.
     */
    @Expose
    @SerializedName("status")
    private Integer status;

    public List<com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateSize> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(List<com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateSize> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

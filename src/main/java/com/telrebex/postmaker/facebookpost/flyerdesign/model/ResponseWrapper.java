/*
 * Gson target for a status code and a data list of TemplateItem entries; the list starts null, and
 * setData swaps in the caller's list reference without copying it.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import java.util.List;

public class ResponseWrapper {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("data")
    private List<TemplateItem> data = null;

    public List<TemplateItem> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }
    public void setData(List<TemplateItem> data) {
        this.data = data;
    }
}

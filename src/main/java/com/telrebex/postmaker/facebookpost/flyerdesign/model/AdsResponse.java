/*
 * Gson target for a reply whose ads_data array becomes a list of AdItem and whose status is read
 * as a boxed Integer.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AdsResponse {

    @Expose
    @SerializedName("ads_data")
    private List<AdItem> adsData = null;
    @Expose
    @SerializedName("status")
    private Integer status;

    public List<AdItem> getAdsData() {
        return this.adsData;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import java.util.List;

/**
 * adsData has no setter and stays null unless filled. status is a boxed Integer and may be null
 * too.
 */
public class AdsResponse {

    @FieldSerialization
    @FieldName("ads_data")
    private List<AdItem> adsData = null;
    @FieldSerialization
    @FieldName("status")
    private Integer status;

    public List<AdItem> getAdsData() {
        return this.adsData;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer num) {
        this.status = num;
    }
}

package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;

/**
 * Only name can be changed after filling, while icon and redirectUrl have getters alone.
 * redirectUrl is tagged with the key redirect_url.
 */
public class AdItem {

    @FieldSerialization
    @FieldName("icon")
    private String icon;
    @FieldSerialization
    @FieldName("name")
    private String name;
    @FieldSerialization
    @FieldName("redirect_url")
    private String redirectUrl;

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    public void setName(String str) {
        this.name = str;
    }
}

/*
 * Gson-mapped record of one ad entry, holding an icon string, a display name and a redirect URL
 * read from the JSON keys icon, name and redirect_url.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdItem {

    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("redirect_url")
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

    /**
     * Only name can change after parsing; icon and redirectUrl keep whatever Gson read.
     */
    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Gson target for one reply that bundles four lists (fonts, featured templates, promo links,
 * poster categories) with two status codes, an f_next_page string and three strings keyed v1 to
 * v3. Each field is mapped from its JSON key and read through a getter, and v3 is the only one
 * with a setter.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HomeResponse
{
    @Expose
    @SerializedName("font_list")
    private List<FontItem> font_list = null;

    @Expose
    @SerializedName("app_status")
    private Integer app_status;
    @Expose
    @SerializedName("f_next_page")
    private String f_next_page;
    @Expose
    @SerializedName("featuredposter")
    private List<TemplateItem> featuredPoster = null;
    @Expose
    @SerializedName("personalads")
    private List<PromoLink> personalads = null;
    @Expose
    @SerializedName("poster_category")
    private List<PosterCategory> poster_category = null;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("v1")
    private String v1;
    @Expose
    @SerializedName("v2")
    private String v2;
    @Expose
    @SerializedName("v3")
    private String v3;

    public Integer getApp_status() {
        return this.app_status;
    }

    public String getF_next_page() {
        return this.f_next_page;
    }

    public List<TemplateItem> getFeaturedPoster() {
        return this.featuredPoster;
    }

    /**
     * The getter is named getFontList while the field and JSON key stay font_list.
     */
    public List<FontItem> getFontList() {
        return this.font_list;
    }

    public List<PromoLink> getPersonalads() {
        return this.personalads;
    }

    public List<PosterCategory> getPosterCategory() {
        return this.poster_category;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getV1() {
        return this.v1;
    }

    public String getV2() {
        return this.v2;
    }

    public String getV3() {
        return this.v3;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }
}

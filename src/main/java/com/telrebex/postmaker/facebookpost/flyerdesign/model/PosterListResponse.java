/*
 * Gson target for a reply with an Integer status and a data array of PosterItem entries, each
 * carrying id, link_id and title strings. Status and the whole list can be replaced through
 * setters after parsing.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PosterListResponse
{
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("data")
    private List<PosterItem> data = null;

    public List<PosterItem> getData() {
        return this.data;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setData(List<PosterItem> data) {
        this.data = data;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing PosterListResponse
     * instance; it has no setters, so its fields come only from parsing.
     */
    public class PosterItem {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("link_id")
        private String link_id;
        @Expose
        @SerializedName("title")
        private String title;

        public String getId() {
            return this.id;
        }

        public String getLink_id() {
            return this.link_id;
        }

        public String getTitle() {
            return this.title;
        }
    }
}

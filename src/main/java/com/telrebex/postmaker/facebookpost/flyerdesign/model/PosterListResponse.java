package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import java.util.List;

public class PosterListResponse
{
    @FieldSerialization
    @FieldName("status")
    private Integer status;
    @FieldSerialization
    @FieldName("data")
    private List<PosterItem> data = null;

    public List<PosterItem> getData() {
        return this.data;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setData(List<PosterItem> list) {
        this.data = list;
    }

    public void setStatus(Integer num) {
        this.status = num;
    }

    /**
     * Not static, so each instance is tied to an enclosing PosterListResponse. Outside code must
     * create it as outer.new PosterItem().
     */
    public class PosterItem {

        @FieldSerialization
        @FieldName("id")
        private String id;
        @FieldSerialization
        @FieldName("link_id")
        private String link_id;
        @FieldSerialization
        @FieldName("title")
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

package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldSerialization;
import com.telrebex.postmaker.facebookpost.flyerdesign.annotations2.FieldName;
import java.util.List;

public class SearchResponse {

    @FieldSerialization
    @FieldName("status")
    private Integer status;

    /**
     * Only data has a setter. status is a boxed Integer and may be null.
     */
    @FieldSerialization
    @FieldName("data")
    private List<SearchEntry> data = null;

    public List<SearchEntry> getData() {
        return this.data;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setData(List<SearchEntry> list) {
        this.data = list;
    }

    /**
     * Inner, not static, so every SearchEntry needs an enclosing SearchResponse and is created as
     * outer.new SearchEntry().
     */
    public class SearchEntry {

        @FieldSerialization
        @FieldName("search_str")
        private String searchStr;

        @FieldSerialization
        @FieldName("english_str")
        private String englishStr;

        public String getEnglishStr() {
            return this.englishStr;
        }

        public String getSearchStr() {
            return this.searchStr;
        }
    }
}

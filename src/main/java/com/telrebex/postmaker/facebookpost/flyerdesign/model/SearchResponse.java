/*
 * Gson target for a search reply: a status code and a data list of SearchEntry pairs, each holding
 * a search_str value and an english_str value.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SearchResponse {

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("data")
    private List<SearchEntry> data = null;

    public List<SearchEntry> getData() {
        return this.data;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setData(List<SearchEntry> data) {
        this.data = data;
    }

    /**
     * Non-static inner class with only getters; building one in code needs an enclosing
     * SearchResponse instance.
     */
    public class SearchEntry {

        @Expose
        @SerializedName("search_str")
        private String searchStr;

        @Expose
        @SerializedName("english_str")
        private String englishStr;

        public String getEnglishStr() {
            return this.englishStr;
        }

        public String getSearchStr() {
            return this.searchStr;
        }
    }
}

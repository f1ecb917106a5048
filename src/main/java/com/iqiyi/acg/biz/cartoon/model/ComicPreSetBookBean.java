/*
 * Gson response bean: the JSON key "data" maps to a ComicPreSetBook holding one comicId and a
 * comicIdList.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComicPreSetBookBean extends ComicBaseDataBean {

    @SerializedName("data")
    public ComicPreSetBook data;

    /**
     * Static nested, so it can be created without an outer instance.
     */
    public static class ComicPreSetBook{
        @SerializedName("comicId")
        public String comicId;

        @SerializedName("comicIdList")
        public List<String> comicIdList;
    }
}

/*
 * Describes one shelf entry as nine public String fields, each mapped by Gson to a JSON key
 * identical to its field name.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushShelfBean {
    @SerializedName("comicId")
    @Expose
    public String comicId;
    @SerializedName("comicTitle")
    @Expose
    public String comicTitle;
    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;
    /**
     * Counts, times, status and the finished flag are all Strings, so no numeric or boolean
     * conversion happens in this class.
     */
    @SerializedName("totalCount")
    @Expose
    public String totalCount;
    @SerializedName("currentEpisodeTitle")
    @Expose
    public String currentEpisodeTitle;
    @SerializedName("collectTime")
    @Expose
    public String collectTime;
    @SerializedName("latestEpisodeId")
    @Expose
    public String latestEpisodeId;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("isFinished")
    @Expose
    public String isFinished;
}

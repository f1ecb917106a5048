/*
 * Holds recommended comics as a list of flat entries read by Gson. Each SerializedName equals its
 * field's own name, which fixes the JSON key, so renaming a Java field does not change what is
 * read.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Title: ReaderRecommendData
 * @Package: com.iqiyi.acg.biz.cartoon.model
 * @Description:
 */

public class ReaderRecommendData {

    @SerializedName("recommendComics")
    public List<RecommendComicsBean> recommendComics;

    /**
     * Gson leaves any field whose key is absent at its default, so 0, false or null can mean that
     * the value was not sent.
     */
    public static class RecommendComicsBean {
        @SerializedName("comicId")
        public long comicId;
        @SerializedName("fileType")
        public int fileType;
        @SerializedName("bossStatus")
        public int bossStatus;
        /**
         * This is null rather than empty when the key is missing.
         */
        @SerializedName("comicTags")
        public List<String> comicTags;
        @SerializedName("editorNote")
        public String editorNote;
        @SerializedName("title")
        public String title;
        @SerializedName("cp")
        public String cp;
        @SerializedName("authorsName")
        public String authorsName;
        @SerializedName("pic")
        public String pic;
        @SerializedName("suitableGroup")
        public int suitableGroup;
        /**
         * This value is a long number, while publishTime below is kept as a raw string and is not
         * parsed anywhere here.
         */
        @SerializedName("lastUpdateTime")
        public long lastUpdateTime;
        @SerializedName("episodeCount")
        public int episodeCount;
        @SerializedName("pageCount")
        public int pageCount;
        @SerializedName("h5Url")
        public String h5Url;
        @SerializedName("brief")
        public String brief;
        /**
         * The episode id is a long, but its order is an int.
         */
        @SerializedName("lastUpdateEpisodeId")
        public long lastUpdateEpisodeId;
        @SerializedName("lastUpdateEpisodeOrder")
        public int lastUpdateEpisodeOrder;
        @SerializedName("prompt")
        public String prompt;
        @SerializedName("onlineStatus")
        public int onlineStatus;//上下架状态
        @SerializedName("serializeStatus")
        public int serializeStatus;
        @SerializedName("comicType")
        public int comicType;//漫画子类型
        @SerializedName("priceType")
        public int priceType;
        @SerializedName("priceStatus")
        public int priceStatus;
        @SerializedName("publisher")
        public String publisher;
        @SerializedName("publishTime")
        public String publishTime;

        @SerializedName("circleId")
        public long circleId;//所属泡泡圈
        @SerializedName("circleIdType")
        public int circleIdType;//泡泡圈类型


        /**
         * This field is declared as an int, unlike the long lastUpdateTime.
         */
        @SerializedName("episodeLastOnlineTime")
        public int episodeLastOnlineTime;//剧集上线时间
    }
}

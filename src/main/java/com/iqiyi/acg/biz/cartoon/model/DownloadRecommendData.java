/*
 * Gson model for comics that can be recommended for offline reading, held as a list of
 * RecommendComicsBean. Each bean carries catalog metadata under its annotated JSON keys. Identity
 * rests on comicId alone, so sets, maps and list lookups treat two beans with the same id as one
 * comic, even when their other fields differ.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 可推荐给用户的离线漫画数据
 */

public class DownloadRecommendData {

    @SerializedName("downloadRecommend")
    public List<RecommendComicsBean> recommendComics;

    public static class RecommendComicsBean {

        @SerializedName("comicId")
        public long comicId;
        @SerializedName("circleId")
        public long circleId;
        @SerializedName("circleIdType")
        public int circleIdType;
        @SerializedName("cp")
        public String cp;
        @SerializedName("priceStatus")
        public int priceStatus;
        @SerializedName("lastUpdateTime")
        public long lastUpdateTime;
        @SerializedName("title")
        public String title;
        @SerializedName("pageCount")
        public int pageCount;
        @SerializedName("pic")
        public String pic;
        @SerializedName("brief")
        public String brief;
        @SerializedName("priceType")
        public int priceType;
        @SerializedName("lastUpdateEpisodeId")
        public long lastUpdateEpisodeId;
        @SerializedName("lastUpdateEpisodeOrder")
        public int lastUpdateEpisodeOrder;
        @SerializedName("episodeCount")
        public int episodeCount;
        @SerializedName("episodeLastOnlineTime")
        public int episodeLastOnlineTime;
        @SerializedName("serializeStatus")
        public int serializeStatus;
        @SerializedName("onlineStatus")
        public int onlineStatus;
        @SerializedName("prompt")
        public String prompt;
        @SerializedName("fileType")
        public int fileType;
        @SerializedName("authorsName")
        public String authorsName;
        @SerializedName("h5Url")
        public String h5Url;
        @SerializedName("suitableGroup")
        public int suitableGroup;
        /**
         * Stays null when the key is absent, while an empty JSON array yields an empty list, so
         * callers must handle both cases.
         */
        @SerializedName("comicTags")
        public List<String> comicTags;
        @SerializedName("publisher")
        public String publisher;
        @SerializedName("editorNote")
        public String editorNote;
        @SerializedName("bossStatus")
        public int bossStatus;
        @SerializedName("comicType")
        public int comicType;
        @SerializedName("publishTime")
        public String publishTime;

        /**
         * Only comicId is compared. Using getClass instead of instanceof means no subclass
         * instance ever equals a plain RecommendComicsBean, which keeps equals symmetric.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RecommendComicsBean that = (RecommendComicsBean) o;

            return comicId == that.comicId;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into an int by XORing its high and low halves, which stays
            // consistent with equals. For example, comicId 0x100000002 gives 0x100000003, which
            // casts to 3.
            return (int) (comicId ^ (comicId >>> 32));
        }
    }
}

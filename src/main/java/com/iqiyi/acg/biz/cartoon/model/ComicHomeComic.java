package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * comicTags and customTags are single strings here, not lists as in ComicDetailNBean.
 */
public class ComicHomeComic {
    /**
     * comicId
     */
    @SerializedName("comicId")
    public long comicId;
    /**
     * authorsName
     */
    @SerializedName("authorsName")
    public String authorsName;
    /**
     * title
     */
    @SerializedName("title")
    public String title;
    /**
     * pic
     */
    @SerializedName("pic")
    public String pic;
    /**
     * episodeCount
     */
    @SerializedName("episodeCount")
    public int episodeCount;
    /**
     * serializeStatus
     */
    @SerializedName("serializeStatus")
    public int serializeStatus;
    /**
     * comicTags
     */
    @SerializedName("comicTags")
    public String comicTags;
    /**
     * customTags
     */
    @SerializedName("customTags")
    public String customTags;
    /**
     * brief
     */
    @SerializedName("brief")
    public String brief;
    /**
     * prompt
     */
    @SerializedName("prompt")
    public String prompt;
    /**
     * comicClickEvent
     */
    @SerializedName("comicClickEvent")
    public ComicClickEvent comicClickEvent;

    /**
     * Every string field and comicClickEvent is dereferenced without a null check, so all of them
     * must be set before equals or hashCode runs. brief is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ComicHomeComic that = (ComicHomeComic) o;

        if (comicId != that.comicId) {
            return false;
        }
        if (episodeCount != that.episodeCount) {
            return false;
        }
        if (serializeStatus != that.serializeStatus) {
            return false;
        }
        if (!authorsName.equals(that.authorsName)) {
            return false;
        }
        if (!title.equals(that.title)) {
            return false;
        }
        if (!pic.equals(that.pic)) {
            return false;
        }
        if (!comicTags.equals(that.comicTags)) {
            return false;
        }
        if (!customTags.equals(that.customTags)) {
            return false;
        }
        if (!prompt.equals(that.prompt)) {
            return false;
        }
        return comicClickEvent.equals(that.comicClickEvent);

    }

    /**
     * Mixes the same fields as equals. Add any new field to both.
     */
    @Override
    public int hashCode() {
        int result = (int) (comicId ^ (comicId >>> 32));
        result = 31 * result + authorsName.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + pic.hashCode();
        result = 31 * result + episodeCount;
        result = 31 * result + serializeStatus;
        result = 31 * result + comicTags.hashCode();
        result = 31 * result + customTags.hashCode();
        result = 31 * result + prompt.hashCode();
        result = 31 * result + comicClickEvent.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Concatenates with no separators. brief appears here even though equals ignores it.
        return comicId + authorsName + title + pic + episodeCount + serializeStatus + comicTags + customTags + brief + prompt + comicClickEvent;
    }
}

/*
 * Describes one comic as shown on a home listing, with Gson key names fixed by annotation, and
 * gives it value equality. equals and hashCode cover every field except brief and delegate the
 * click event to ComicClickEvent's own equality, while toString prints all fields including brief.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * comicId is a long and comicTags and customTags are single Strings here, unlike the String id and
 * tag lists in ComicDetailNBean.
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
     * Every string field and comicClickEvent may be null; nulls compare equal to nulls.
     * brief is not compared.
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

        // Primitive fields are compared first; the outcome would be the same in any order, these
        // checks just avoid string work when ids differ.
        if (comicId != that.comicId) {
            return false;
        }
        if (episodeCount != that.episodeCount) {
            return false;
        }
        if (serializeStatus != that.serializeStatus) {
            return false;
        }
        if (authorsName != null ? !authorsName.equals(that.authorsName) : that.authorsName != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (pic != null ? !pic.equals(that.pic) : that.pic != null) {
            return false;
        }
        if (comicTags != null ? !comicTags.equals(that.comicTags) : that.comicTags != null) {
            return false;
        }
        if (customTags != null ? !customTags.equals(that.customTags) : that.customTags != null) {
            return false;
        }
        if (prompt != null ? !prompt.equals(that.prompt) : that.prompt != null) {
            return false;
        }
        // Two click events match when both their clickEvent and h5url values match, null-safely.
        return comicClickEvent != null ? comicClickEvent.equals(that.comicClickEvent) : that.comicClickEvent == null;

    }

    /**
     * Mixes the same ten fields as equals, leaving out brief, so instances that differ only in
     * brief are equal and hash alike.
     */
    @Override
    public int hashCode() {
        // The long id is folded to an int by XOR of its high and low halves; for any id below 2^32
        // this is the id's low bits unchanged.
        int result = (int) (comicId ^ (comicId >>> 32));
        result = 31 * result + (authorsName != null ? authorsName.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (pic != null ? pic.hashCode() : 0);
        result = 31 * result + episodeCount;
        result = 31 * result + serializeStatus;
        result = 31 * result + (comicTags != null ? comicTags.hashCode() : 0);
        result = 31 * result + (customTags != null ? customTags.hashCode() : 0);
        result = 31 * result + (prompt != null ? prompt.hashCode() : 0);
        result = 31 * result + (comicClickEvent != null ? comicClickEvent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Fields run together with no separators, and null ones print as "null"; for example
        // episodeCount 12 and serializeStatus 1 appear as "121".
        return comicId + authorsName + title + pic + episodeCount + serializeStatus + comicTags + customTags + brief + prompt + comicClickEvent;
    }
}

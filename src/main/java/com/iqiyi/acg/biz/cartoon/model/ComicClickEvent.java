/*
 * Pairs a click-event value with an h5Url value, mapped to those keys by Gson, and gives the pair
 * value equality; ComicHomeComic relies on these equals and hashCode results.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class ComicClickEvent {
    /**
     * clickEvent
     */
    @SerializedName("clickEvent")
    public String clickEvent;
    /**
     * h5url
     */
    @SerializedName("h5Url")
    public String h5url;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ComicClickEvent that = (ComicClickEvent) o;

        if (clickEvent != null ? !clickEvent.equals(that.clickEvent) : that.clickEvent != null) {
            return false;
        }
        return h5url != null ? h5url.equals(that.h5url) : that.h5url == null;

    }

    @Override
    public int hashCode() {
        int result = clickEvent != null ? clickEvent.hashCode() : 0;
        result = 31 * result + (h5url != null ? h5url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
         // Joins the two fields with no separator and prints null as "null", so clickEvent "a"
         // with h5url null gives "anull".
         return clickEvent + h5url;
    }
}

/*
 * Server response wrapper that adds the has_next integer from the JSON to the fields of
 * ComicServerBean, for paged results.
 */
package com.iqiyi.acg.rank.bean;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

public class ComicServerBeanV2<T> extends ComicServerBean<T> {
    @SerializedName("has_next")
    private int hasNext;

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }
}

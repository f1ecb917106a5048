/*
 * A named comic list with an isEnd flag and countdown, filled by Gson through each field's
 * serialized name.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoreComicBean {
    @SerializedName("name")
    public String name;
    @SerializedName("isEnd")
    public boolean isEnd;
    @SerializedName("countdown")
    public long countdown;
    @SerializedName("comics")
    public List<ComicHomeComic> comics;
}

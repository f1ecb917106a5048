/*
 * Gson model of an author's works: a name, countdown, isEnd flag and comics list, each bound to
 * its same-named JSON key.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthorWorksBean {
    @SerializedName("name")
    public String name;
    @SerializedName("countdown")
    public long countdown;
    @SerializedName("isEnd")
    public boolean isEnd;
    @SerializedName("comics")
    public List<ComicDetailNBean> comics;
}

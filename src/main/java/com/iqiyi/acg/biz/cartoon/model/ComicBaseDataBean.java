/*
 * Base response holding only code and msg, bound by Gson to same-named keys.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

/**
 * 动漫方基本Bean封装
 */
public class ComicBaseDataBean {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;
}

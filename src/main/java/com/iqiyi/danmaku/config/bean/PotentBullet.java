package com.iqiyi.danmaku.config.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One danmaku line of a screen burst ("bapingBullet" of PotentBean): the text shown.
 */
public class PotentBullet {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}

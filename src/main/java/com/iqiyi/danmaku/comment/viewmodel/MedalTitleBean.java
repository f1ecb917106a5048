package com.iqiyi.danmaku.comment.viewmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A medal or a title a user wears next to a comment (Comment's "medal" and "title"): its code,
 * name, icon and text colour. sendPingback marks that its show pingback went out already.
 */
public class MedalTitleBean implements Serializable {
    @SerializedName("code")
    private String mCode;
    @SerializedName("name")
    private String mName;
    @SerializedName("iconUrl")
    private String mIconUrl;
    @SerializedName("textColor")
    private String mTextColor;
    private transient boolean mSendPingback;

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public boolean isSendPingback() {
        return mSendPingback;
    }

    public void setSendPingback(boolean sendPingback) {
        mSendPingback = sendPingback;
    }
}

package com.iqiyi.danmaku.config.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One bullet effect of the channel config (bullet_effect): its id, the url of its lottie zip, when
 * it was last changed and when it expires (ms).
 */
public class LottieBean {
    @SerializedName("id")
    private long mId;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("update_time")
    private long mUpdateTime;
    @SerializedName("expire_time")
    private long mExpireTime;

    public long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public long getExpireTime() {
        return mExpireTime;
    }
}

/*
 * A guide record mapped from JSON by Gson field names. Its getters turn null or empty text into an
 * empty string, so BizActionInputGuide can pass them on without null checks, while toString prints
 * the raw fields.
 */
package com.iqiyi.danmaku.bizcenter;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class BizMetaInputGuide {
    /**
     * Read only by toString here.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("content")
    private String content;

    @SerializedName("keyboardContent")
    private String keyboardContent;

    @SerializedName("autoFill")
    private String autoFill;

    public String getAutoFill() {
        return TextUtils.isEmpty(autoFill) ? "" : autoFill;
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public String getKeyboardContent() {
        return TextUtils.isEmpty(keyboardContent) ? "" : keyboardContent;
    }

    @Override
    public String toString() {
        return "BizMetaInputGuide{" +
                "mId=" + id +
                ", mContent='" + content + '\'' +
                ", keyboardContent='" + keyboardContent + '\'' +
                ", autoFill='" + autoFill + '\'' +
                '}';
    }
}

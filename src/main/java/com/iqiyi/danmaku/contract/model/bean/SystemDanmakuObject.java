/*
 * Gson model of a system danmaku response, with a status code, a total and an array of items. Each
 * item holds its colors, an optional button, link data, display time and count settings, target
 * channel, album and video ids, and per-platform images. Every field is bound to a fixed JSON key
 * through SerializedName. The types hold no logic.
 */
package com.iqiyi.danmaku.contract.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SystemDanmakuObject implements Serializable {

    /**
     * Stays null when the JSON has no data key, so callers must check it before iterating.
     */
    @SerializedName("data")
    public DanmakuItem[] data;
    /**
     * Package-private, like total, so only code in this package can read the status code and the
     * count.
     */
    @SerializedName("code")
    String code;
    @SerializedName("total")
    int total;

    /**
     * Declared as a non-static inner class, so creating an item directly needs an enclosing
     * SystemDanmakuObject instance.
     */
    public class DanmakuItem {

        @SerializedName("borderColor")
        public String borderColor;
        @SerializedName("bgColorAlpha")
        public int bgColorAlpha;
        @SerializedName("bgColor")
        public String bgColor;
        @SerializedName("fontColor")
        public String fontColor;
        @SerializedName("buttonType")
        public int buttonType;
        @SerializedName("buttonNameBefore")
        public String buttonNameBefore;
        @SerializedName("buttonNameAfter")
        public String buttonNameAfter;
        @SerializedName("extId")
        public long extId;
        @SerializedName("beforeEndTime")
        public long beforeEndTime;
        @SerializedName("isZcz")
        public boolean isZcz;
        @SerializedName("showPlayTimeStart")
        public long showPlayTimeStart;
        @SerializedName("showPlayTimeEnd")
        public long showPlayTimeEnd;
        @SerializedName("linkExtInfo")
        public String linkExtInfo;
        /**
         * Typed as Object, so Gson fills it with whatever shape the JSON value has, such as a map
         * for a JSON object or a list for an array.
         */
        @SerializedName("linkExtObject")
        public Object linkExtObject;
        @SerializedName("showPlayTime")
        public long showPlayTime;
        @SerializedName("showTimesType")
        public int showTimesType;
        @SerializedName("form")
        public int form;
        @SerializedName("linkType")
        public int linkType;
        /**
         * Null when the key is absent; each entry pairs a qypid string with an image string.
         */
        @SerializedName("platforms")
        public PlatformInfo[] platforms;
        @SerializedName("content")
        public String content;
        @SerializedName("endTime")
        public long endTime;
        @SerializedName("startTime")
        public long startTime;
        @SerializedName("type")
        public int type;
        @SerializedName("showTimes")
        public int showTimes;
        @SerializedName("id")
        public int id;
        @SerializedName("channelIds")
        public List<Long> channelIds;
        @SerializedName("icon")
        public String icon;
        @SerializedName("videoType")
        public int videoType;
        @SerializedName("showType")
        public int showType;
        @SerializedName("albumIds")
        public List<Long> albumIds;
        /**
         * The Java name differs in case from the JSON key tvids, and the annotation keeps the
         * mapping.
         */
        @SerializedName("tvids")
        public List<Long> tvIds;
        @SerializedName("priority")
        public int priority;

        /**
         * Also a non-static inner class, so it is tied to an enclosing DanmakuItem.
         */
        public class PlatformInfo {
            @SerializedName("qypid")
            public String qypid;
            @SerializedName("image")
            public String image;
        }
    }
}

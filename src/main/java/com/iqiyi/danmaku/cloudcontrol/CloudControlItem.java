/*
 * Gson model of one rule entry for a switch: app version bounds, allowed id tails, system version
 * ranges, video and channel id lists, and free-form extra params. DanmakuCloudControl checks these
 * fields to decide whether the entry applies on this device and video.
 */
package com.iqiyi.danmaku.cloudcontrol;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 明确字段与云控json对应关系
 */

public class CloudControlItem {

    /**
     * Zero, the default when the JSON key is absent, means no lower bound, as hasMinAppVersion
     * shows.
     */
    @SerializedName(value = "gphoneAppMinVersion")
    private long minAppVersion; //最小appVersion

    @SerializedName(value = "gphoneAppMaxVersion")
    private long maxAppVersion; //最大appVersion

    @SerializedName(value = "gphoneTailArray")
    private String[] qiyiIdTails; //支持的QIYIID尾号

    @SerializedName(value = "gphoneSystemVersion")
    private SystemVersionRange[] systemVersions;  //支持的系统版本

    @SerializedName(value = "tvidArray")
    private List<String> tvIds; //视频列表

    /**
     * Returned as a raw List; DanmakuCloudControl calls contains with a boxed int, which matches
     * these Integer values.
     */
    @SerializedName(value = "cidArray")
    private List<Integer> channelIds; //频道列表

    @SerializedName(value = "extraParams")
    private JsonObject extraParams; //额外参数



    public List getChannelIds() {
        return channelIds;
    }

    public JsonObject getExtraParams() {
        // Returns a new empty object when the JSON had no extraParams, so callers can call get on
        // it directly.
        return extraParams == null?new JsonObject():extraParams;
    }

    public long getMaxAppVersion() {
        return maxAppVersion;
    }

    public long getMinAppVersion() {
        return minAppVersion;
    }

    public String[] getQiyiIdTails() {
        return qiyiIdTails;
    }

    public SystemVersionRange[] getSystemVersions() {
        return systemVersions;
    }

    public List getTvIds() {
        return tvIds;
    }

    public boolean hasMaxAppVersion() {
        return maxAppVersion != 0;
    }

    public boolean hasMinAppVersion() {
        return minAppVersion != 0;
    }

    /**
     * Inclusive range of Build.VERSION.SDK_INT values, read from "from" and "to".
     */
    public static class SystemVersionRange {
        @SerializedName(value = "from")
        public int startVersion;

        @SerializedName(value = "to")
        public int endVersion;
    }
}

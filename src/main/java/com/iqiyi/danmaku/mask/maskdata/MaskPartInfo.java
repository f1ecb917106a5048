/*
 * Gson target for the downloaded mask-info JSON, listing the play-time ranges that have masks plus
 * frame-rate and pts data. The getters return empty values instead of null, and findMaskInfoAt
 * picks the range that covers a given time.
 */
package com.iqiyi.danmaku.mask.maskdata;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaskPartInfo {

    @SerializedName("ptsId")
    public String ptsId = "";
    @SerializedName("fps")
    public double fps = 0;
    @SerializedName("maskInfo")
    public List<MaskInfo> maskInfos;
    @SerializedName("pts")
    public JsonObject pts;

    /**
     * Filled in by FetchMaskPartInfoJob after decoding, replacing any decoded value.
     */
    public String tvId;

    public double getFps() {
        return fps;
    }

    public String getPtsId() {
        return ptsId == null ? "" : ptsId;
    }

    public JsonObject getPts() {
        // A missing pts yields a fresh empty object on each call, not stored, so changes to it are
        // lost.
        return pts == null ? new JsonObject() : pts;
    }

    public MaskPartInfo() {
    }

    @Override
    public String toString() {
        if (maskInfos != null) {
            return new Gson().toJson(maskInfos);
        }
        return "";
    }

    /**
     * Linear scan with both ends inclusive; the first matching entry in list order wins, so
     * overlapping ranges resolve to the earlier one.
     */
    public MaskInfo findMaskInfoAt(long time) {
        if (maskInfos == null) {
            return null;
        }
        int count = maskInfos.size();
        for (int i = 0; i < count; i++) {
            MaskInfo info = maskInfos.get(i);
            if (info.startPlayTime <= time && time <= info.endPlayTime) {
                return info;
            }
        }
        return null;
    }

    public static class MaskInfo {
        @SerializedName("index")
        public int index;
        @SerializedName("startPlayTime")
        public long startPlayTime;
        @SerializedName("endPlayTime")
        public long endPlayTime;
    }
}

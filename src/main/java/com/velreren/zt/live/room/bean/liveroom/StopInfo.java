package com.velreren.zt.live.room.bean.liveroom;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * What the room shows when a live has ended: the anchor's recorded lives to watch instead (the first
 * is the end mask's card).
 */
public class StopInfo {
    private List<LiveRecordInfo> liveRecordInfo;

    public List<LiveRecordInfo> getLiveRecordInfo() {
        return liveRecordInfo;
    }

    /** A recorded live: its cover and corner mark, anchor, length in seconds, title, video id, jump. */
    public static class LiveRecordInfo {
        private String coverImage;
        private String cornerUrl;
        private String nickName;
        private long duration;
        private String title;
        private long vodQpId;
        /** The jump to the video, handed to the host's router as JSON. */
        private JsonObject bizInfo;

        public String getCoverImage() {
            return coverImage;
        }

        public String getCornerUrl() {
            return cornerUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public long getDuration() {
            return duration;
        }

        public String getTitle() {
            return title;
        }

        public long getVodQpId() {
            return vodQpId;
        }

        public JsonObject getBizInfo() {
            return bizInfo;
        }
    }
}

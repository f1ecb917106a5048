/*
 * One round of a red packet event, filled by RedPacketRawEvent.toRedPacketEvent and read through
 * its getters. It carries the round id, server timestamps, display type, platform picture, both
 * falling effect ids and an AdInfo. PlayingConfig holds a start, end and duration whose meaning
 * depends on the event time type. PredictConfig holds the advance notice text with its own time
 * window and effect id, and VideoConfig holds the ids that a video type selects.
 */
package com.iqiyi.danmaku.redpacket.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * 红包轮次实体
 */
public class RedPacketRound {

    private int id;
    private long startTs;
    private long endTs;
    /**
     * Joined with id to form the dialog event key; it is 0 unless setDisplayType is called.
     */
    private int displayType;
    private String platformPic;
    private PredictConfig predictConfig;
    private PlayingConfig playingConfig;
    private VideoConfig videoConfig;
    private AdInfo adInfo;

    private long beforeFallingLottieId;

    private long afterFallingLottieId;

    public void setAfterFallingLottieId(long afterFallingLottieId) {
        this.afterFallingLottieId = afterFallingLottieId;
    }

    public void setBeforeFallingLottieId(long beforeFallingLottieId) {
        this.beforeFallingLottieId = beforeFallingLottieId;
    }

    public long getBeforeFallingLottieId() {
        return beforeFallingLottieId;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }


    public String getPlatformPic() {
        return platformPic;
    }

    public int getDisplayType() {
        return displayType;
    }

    public PlayingConfig getPlayingConfig() {
        return playingConfig;
    }

    public PredictConfig getPredictConfig() {
        return predictConfig;
    }

    public int getId() {
        return id;
    }

    public long getStartTs() {
        return startTs;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public long getAfterFallingLottieId() {
        return afterFallingLottieId;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public long getEndTs() {
        return endTs;
    }

    /**
     * For time type 1, start and end are video offsets; for 0 they are server timestamps; for 2
     * both are 0.
     */
    public static class PlayingConfig {

        private long startTime;

        private long endTime;

        private long duration;

        public PlayingConfig(long startTime, long endTime, long duration) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }
    }

    public static class PredictConfig {

        private PlayingConfig timeConfig;

        private String notice;

        private long notificationLottieId;

        public PlayingConfig getTimeConfig() {
            return timeConfig;
        }

        public long getNotificationLottieId() {
            return notificationLottieId;
        }

        public String getNotice() {
            return notice;
        }

        public void setTimeConfig(PlayingConfig timeConfig) {
            this.timeConfig = timeConfig;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setNotificationLottieId(long notificationLottieId) {
            this.notificationLottieId = notificationLottieId;
        }
    }

    /**
     * ids is null when the video type matched no list, hence the Nullable getter.
     */
    public static class VideoConfig {

        private List<Long> ids;

        private int videoType = -1;

        public VideoConfig(int videoType) {
            this.videoType = videoType;
        }

        @Nullable
        public List<Long> getIds() {
            return ids;
        }

        public int getVideoType() {
            return videoType;
        }

        public void setIds(List<Long> ids) {
            this.ids = ids;
        }
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPlatformPic(String platformPic) {
        this.platformPic = platformPic;
    }

    public void setPredictConfig(PredictConfig predictConfig) {
        this.predictConfig = predictConfig;
    }

    public void setPlayingConfig(PlayingConfig playingConfig) {
        this.playingConfig = playingConfig;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }
}

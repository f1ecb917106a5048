package com.velreren.zt.live.room.bean.liveroom;

/** The subscription to a coming live track, with its subscriber count. */
public class SubscribeInfo {
    private String liveTrackId;
    private long subscribeCount;
    /** The show's start, ms. */
    private long startTime;

    public String getLiveTrackId() {
        return liveTrackId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }
}

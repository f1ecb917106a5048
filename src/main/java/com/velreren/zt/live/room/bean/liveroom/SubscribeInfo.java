package com.velreren.zt.live.room.bean.liveroom;

/** The subscription to a coming live track, with its subscriber count. */
public class SubscribeInfo {
    private String liveTrackId;
    private long subscribeCount;

    public String getLiveTrackId() {
        return liveTrackId;
    }

    public long getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribeCount = subscribeCount;
    }
}

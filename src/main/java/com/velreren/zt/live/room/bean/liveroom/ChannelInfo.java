package com.velreren.zt.live.room.bean.liveroom;

/**
 * One channel of a multi-channel room as the channel list gives it: its room (studio), partner and
 * program track, names, pictures and status (0 upcoming, 3 on air).
 */
public class ChannelInfo {
    private long studioId;
    private long partnerId;
    private String liveTrackId;
    private String displayName;
    private String curProgramName;
    private String coverUrl;
    private String cornerUrl;
    private int status;

    public long getStudioId() {
        return studioId;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public String getLiveTrackId() {
        return liveTrackId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCurProgramName() {
        return curProgramName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCornerUrl() {
        return cornerUrl;
    }

    public int getStatus() {
        return status;
    }
}

package com.velreren.zt.live.room.bean.liveroom;

/**
 * The programme that a room shows: its video (qpId), its live track and studio, its name, its play
 * status (0 resting, 1 live) and its praise count.
 */
public class ProgramInfo {
    private long qpId;
    private long liveTrackId;
    private long liveStudioId;
    private String programName;
    private int playStatus;
    private long praiseTotal;

    public long getQpId() {
        return qpId;
    }

    public long getLiveTrackId() {
        return liveTrackId;
    }

    public long getLiveStudioId() {
        return liveStudioId;
    }

    public String getProgramName() {
        return programName;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public long getPraiseTotal() {
        return praiseTotal;
    }
}

package com.velreren.zt.live.player.model;

/** A trial watching of paid content: how long it lasts. */
public class TrialInfo {
    /** Whether the content may be tried before it is bought. */
    public boolean canTrySee;
    /** The core's trial type (0: no trial), its start and end times and its tip JSON. */
    public int type;
    public int startTime;
    public int endTime;
    public String json;

    public TrialInfo(int type, int startTime, int endTime, String json) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.json = json;
        this.canTrySee = type > 0;
    }
}

package com.velreren.zt.live.room.bean.liveroom.initialattach;

/** The user's fans standing with the room's anchor. */
public class FansInfo {
    /** The badge of the user's fans level. */
    public String fansIcon;
    /** The user's fans level. */
    public int level;
}

package com.velreren.zt.live.room.bean.liveroom;

import com.velreren.zt.live.room.bean.AchievementTaskData;

/** The room's praise and achievement configs, each kept by its version. */
public class RoomConfig {
    public PraiseConfig praise;
    public AchievementTaskData achievementTaskData;

    /** The praise (like) config of the room. */
    public static class PraiseConfig {
    }
}

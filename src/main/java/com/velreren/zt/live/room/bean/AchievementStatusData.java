package com.velreren.zt.live.room.bean;

import java.util.List;

/** The user's status of the room's achievement tasks. */
public class AchievementStatusData {
    public List<AchievementStatus> tasks;
}

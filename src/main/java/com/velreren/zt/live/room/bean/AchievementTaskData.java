package com.velreren.zt.live.room.bean;

import java.util.List;

/** The room's achievement tasks. */
public class AchievementTaskData {
    public List<AchievementTask> tasks;
}

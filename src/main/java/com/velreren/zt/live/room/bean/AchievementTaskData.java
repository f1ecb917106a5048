package com.velreren.zt.live.room.bean;

import java.util.List;

/** The room's achievement tasks. */
public class AchievementTaskData {
    /** The tasks panel's title. */
    public String title;
    /** The rules' text the panel's rule button shows. */
    public String rule;
    public List<AchievementTask> tasks;
}

package com.velreren.zt.live.room.liveroom.achieve;

import com.velreren.zt.live.room.bean.AchievementTask;

/** A tap on an achievement task's row. */
public interface AchieveDetailListener {
    void onTaskClick(AchievementTask task);
}

package com.velreren.zt.live.room.bean.liveroom;

import com.velreren.zt.live.room.bean.AchievementTaskData;

/** The room's praise and achievement configs, each kept by its version. */
public class RoomConfig {
    public PraiseConfig praise;
    public AchievementTaskData achievementTaskData;

    /** The praise (like) config of the room: whether the count shows, and its colours. */
    public static class PraiseConfig {
        public boolean showCount;
        public CountConfig countConfig;

        public boolean shouldShowCount() {
            return showCount;
        }
    }

    /** The praise count's text and background colours ("#RRGGBB"). */
    public static class CountConfig {
        public String txtColor;
        public String bgColor;
    }
}

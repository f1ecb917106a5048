package com.velreren.zt.live.room.bean.liveroom;

import com.google.gson.annotations.SerializedName;
import com.velreren.zt.live.room.bean.AchievementTaskData;

/** The room's praise and achievement configs, each kept by its version. */
public class RoomConfig {
    public PraiseConfig praise;
    public AchievementTaskData achievementTaskData;

    /** The praise (like) config of the room: whether the count shows, and its colours. */
    public static class PraiseConfig {
        public boolean showCount;
        public CountConfig countConfig;
        /** The pictures floated by a praise, each with its share of 100 and its float time. */
        public java.util.List<Effect> effectList;
        /** Milliseconds between two sends of the user's praise clicks. */
        public int stayPeriod;
        /** The praise button's icon. */
        public String icon;
        /** The praise combo's levels and the pictures of its digits. */
        public ComboConfig comboConfig;

        public boolean shouldShowCount() {
            return showCount;
        }
    }

    /**
     * The praise combo: the counts past which the combo reaches its next level, and the address
     * of the zip of its pictures (the digits 0-9, "+" and level0, level1, ... as PNGs).
     */
    public static class ComboConfig {
        @SerializedName("trigger")
        public java.util.List<Integer> mTrigger;
        @SerializedName("appResource")
        public String mAppResource;
    }

    /** A praise picture: its address, its share of 100 of the praises, its float time in ms. */
    public static class Effect {
        public String image;
        public int ratio;
        public long period;
    }

    /** The praise count's text and background colours ("#RRGGBB"). */
    public static class CountConfig {
        public String txtColor;
        public String bgColor;
    }
}

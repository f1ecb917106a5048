package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.ArrayList;

/** A star (receiver) that a gift may be sent to, with the gifts meant for them. */
public class StarInfo {
    private String starId;
    private String starIcon;
    private String starName;
    /** The ids of the star's gifts; null: the room's default gifts. */
    private ArrayList<Long> relateGifts;

    public String getStarId() {
        return starId;
    }

    public String getStarIcon() {
        return starIcon;
    }

    public String getStarName() {
        return starName;
    }

    public ArrayList<Long> getRelateGifts() {
        return relateGifts;
    }
}

package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

/** A fans ranking of the rank tab (the room's or the total one), with the signed-in user's own place. */
public class Fans {
    private String tabName;
    private List<RankList> rankList;
    private String unit;
    private String action;
    private SelfRank selfRank;

    public String getTabName() {
        return tabName;
    }

    public List<RankList> getRankList() {
        return rankList;
    }

    public String getUnit() {
        return unit;
    }

    public String getAction() {
        return action;
    }

    public SelfRank getSelfRank() {
        return selfRank;
    }
}

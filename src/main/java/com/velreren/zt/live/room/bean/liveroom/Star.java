package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

/** The star ranking of the rank tab: its tab's name, the rows, the value's unit and the support button's word. */
public class Star {
    private String tabName;
    private List<RankList> rankList;
    private String unit;
    private String action;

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
}

package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

/** One star's own fans ranking (the star row's rank in rank) and its value's unit. */
public class FansRank {
    private List<RankList> rankList;
    private String unit;

    public List<RankList> getRankList() {
        return rankList;
    }

    public String getUnit() {
        return unit;
    }
}

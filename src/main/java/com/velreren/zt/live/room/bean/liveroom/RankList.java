package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

/** One row of a star or fans ranking; a star's row may hold its own fans ranking. */
public class RankList {
    private String id;
    private long passportId;
    private long peopleId;
    private String nickname;
    private String icon;
    private int rank;
    private long totalValue;
    private List<RankList> rankInRank;
    private String unit;

    public String getId() {
        return id;
    }

    public long getPassportId() {
        return passportId;
    }

    public long getPeopleId() {
        return peopleId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }

    public int getRank() {
        return rank;
    }

    public long getTotalValue() {
        return totalValue;
    }

    public List<RankList> getRankInRankList() {
        return rankInRank;
    }

    public void setRankInRank(List<RankList> rankInRank) {
        this.rankInRank = rankInRank;
    }

    /** The unit of the rank in rank's values, set with them. */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}

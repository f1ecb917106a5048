package com.velreren.zt.live.room.bean.liveroom;

/** The rank tab's answer: the rankings asked for (star, fans, total fans), the notice and its rule page. */
public class RankInfo {
    private Star star;
    private Fans fans;
    private Fans totalFans;
    private String notice;
    private String ruleUrl;

    public Star getStar() {
        return star;
    }

    public Fans getFans() {
        return fans;
    }

    public Fans getTotalFans() {
        return totalFans;
    }

    public String getNotice() {
        return notice;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }
}

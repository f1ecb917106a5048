package com.iqiyi.finance.smallchange.plus.model;

/**
 * The profit home's header for a new customer: the yield with its tip icon and description on the
 * left, the time tip on the right and the identities line below.
 */
public class ProfitHeaderModel {
    private String yield = "";
    private String yieldTipUrl = "";
    private String yieldDesc = "";
    private String identities = "";
    private String timeTip = "";
    private String timeTipDesc = "";

    public void setYield(String yield) {
        this.yield = yield;
    }

    public void setYieldTipUrl(String yieldTipUrl) {
        this.yieldTipUrl = yieldTipUrl;
    }

    public void setYieldDesc(String yieldDesc) {
        this.yieldDesc = yieldDesc;
    }

    public void setIdentities(String identities) {
        this.identities = identities;
    }

    public void setTimeTip(String timeTip) {
        this.timeTip = timeTip;
    }

    public void setTimeTipDesc(String timeTipDesc) {
        this.timeTipDesc = timeTipDesc;
    }

    public String getLeftText1() {
        return yield;
    }

    public String getLeftIconUrl() {
        return yieldTipUrl;
    }

    public String getLeftText3() {
        return yieldDesc;
    }

    public String getRightText1() {
        return timeTip;
    }

    public String getRightText2() {
        return timeTipDesc;
    }

    public String getBottomText() {
        return identities;
    }
}

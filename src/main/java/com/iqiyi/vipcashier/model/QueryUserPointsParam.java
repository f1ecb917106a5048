package com.iqiyi.vipcashier.model;

/**
 * What the points query (VipPointsQueryRequestBuilder.queryUserPoints) sends for the picked
 * package and points activity.
 */
public class QueryUserPointsParam {
    public String amount;
    public String pid;
    public String payAutoRenew;
    public String activityType;
    public String abTest;
    public String fc;
    public String fv;
    public String upgradeAll;
}

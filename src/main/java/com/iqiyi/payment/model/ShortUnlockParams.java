package com.iqiyi.payment.model;

/** What a short-series unlock names: the series, the episode and where the cashier was opened. */
public class ShortUnlockParams {
    public String albumQipuId;
    public String videoQipuId;
    public String adImpressionId;
    public String bizType;
    public String source;
    public String memberType;
}

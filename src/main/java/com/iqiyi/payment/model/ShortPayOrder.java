package com.iqiyi.payment.model;

/**
 * A short-series order: the unlock's program, the suite picked on the buy panel, the pay channel
 * ("ALIPAY", "WECHAT_PAY") and the statistics fields of the page.
 */
public class ShortPayOrder extends ShortUnlockParams {
    public String cashierType;
    public String isAutoPullAd;
    public String abTextInfo;
    public String s2;
    public String s3;
    public String s4;
    public String ps2;
    public String ps3;
    public String ps4;

    public String payType;
    /** Hundredths of a yuan. */
    public String amount;
    public int quota;
    public String suiteType;
    public int unlockVideoCount;
    public String unlockVideoIds;
    public String activityId;
    public String activityType;
    public String albumId;

    public String statSource;
    public String statPage;
    public String statBlock;
    public String statSeat;
    public String statPosition;
    public String statTag;
    public String statExtra;
    public String statEntry;
}

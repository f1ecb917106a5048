package com.iqiyi.pay.coupon.models;

import java.io.Serializable;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The pay server's answer when a coupon's gift is taken: its code and message, and on "A00000" the
 * gift itself (GiftInfoParser fills it).
 */
public class GiftInfo extends PayBaseModel implements Serializable {
    public String code;
    public String msg;
    public int giftId;
    public String level;
    public String giftname;
    public String giftInfo;
    public String giftType;
    public int giftNum;
    public String ruleId;
}

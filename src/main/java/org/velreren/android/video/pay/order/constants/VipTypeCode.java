/*
 * VIP type codes stored as strings, so compare them with equals.
 */
package org.velreren.android.video.pay.order.constants;

/**
 * vip类型码
 */
public class VipTypeCode {
    //网拍 7，黄金会员 1
    public static final String VIPTYPE_TENNIS = "7";
    public static final String VIPTYPE_GOLD = "1";
}

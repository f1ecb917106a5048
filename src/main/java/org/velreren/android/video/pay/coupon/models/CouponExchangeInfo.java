package org.velreren.android.video.pay.coupon.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The answer to a coupon exchange: its code and message, and the coupon it gave when it
 * carried one.
 */
public class CouponExchangeInfo extends PayBaseModel {
    private String code = "";
    private String msg = "";
    private VipCouponInfo vipCouponInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public VipCouponInfo getVipCouponInfo() {
        return vipCouponInfo;
    }

    public void setVipCouponInfo(VipCouponInfo vipCouponInfo) {
        this.vipCouponInfo = vipCouponInfo;
    }
}

package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The VIP cashier's coupon exchange answer: its code, message and the coupon got.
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

package com.iqiyi.vipcashier.model;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The VIP cashier's coupon list answer: its code, message and coupons.
 */
public class CouponInfoList extends PayBaseModel {
    public String code = "";
    public String msg = "";

    public ArrayList<VipCouponInfo> mArrayList = null;
}

/*
 * Holds a response code and message, both empty by default, plus a coupon list that stays null
 * until assigned.
 */
package org.velreren.android.video.pay.coupon.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class CouponInfoList extends PayBaseModel {
    public String code = "";
    public String msg = "";

    public ArrayList<VipCouponInfo> mArrayList = null;
}

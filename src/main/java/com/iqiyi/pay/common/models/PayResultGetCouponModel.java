package com.iqiyi.pay.common.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The pay result page's answer to a coupon pick-up (the ad space item's couponsLink): "A00000" is
 * a coupon got.
 */
public class PayResultGetCouponModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
}

/*
 * Plain data holder with three string fields, each null until set.
 */
package org.velreren.android.video.pay.coupon.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class SendCoupon extends PayBaseModel {
    public String end_time;
    public String fee;
    public String product;
}

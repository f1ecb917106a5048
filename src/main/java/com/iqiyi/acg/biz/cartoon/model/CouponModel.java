/*
 * Gson model for one coupon. Annotated fields map the named JSON keys, and the start and end times
 * stay as unparsed strings.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class CouponModel {
    @SerializedName("couponCode")
    public String couponCode;
    @SerializedName("productId")
    public int productId;
    @SerializedName("skuId")
    public String skuId;
    @SerializedName("status")
    public int status;
    @SerializedName("title")
    public String title;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("vipCard")
    public int vipCard;
    @SerializedName("description")
    public String description;
    @SerializedName("couponSourceType")
    public int couponSourceType;
    /**
     * couponType and settlement have no annotation, so under Gson's default naming they bind to
     * keys spelled like the field names.
     */
    public int couponType;
    public int settlement;
}

/*
 * Serializable Gson model for one item of a batch send: product id, SKU, type and display name,
 * balance and account counts, click event, coupon code, and the alert style for its popup.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BatchSendResult implements Serializable {
    @SerializedName("productId")
    public long productId;

    @SerializedName("skuId")
    public String skuId;

    @SerializedName("productType")
    public int productType;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("balance")
    public int balance;

    @SerializedName("account")
    public int account;

    @SerializedName("clickEvent")
    public String clickEvent;

    @SerializedName("couponCode")
    public String couponCode;

    /**
     * 弹窗样式
     */
    @SerializedName("alertType")
    public int alertType;
}

package com.iqiyi.vipcashier.model;

import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;

/**
 * One package of the single purchase checkout (UpgradeSingleData.productList): the film alone or
 * with a VIP package; prices in fen.
 */
public class ProductInfo {
    public String productId;
    public String productCode;
    public String productName;
    public String productDesc;
    public String productType;
    public String goodsInfo;
    public int amount;
    public String autoRenew;
    public String selected;
    public String bubbleText;
    public String pricePrefix;
    public String vipCode;
    public String vipProductCode;
    public String vipName;
    public int vipPrice;
    public String vipPriceSuffix;
    public String vodName;
    public String vodDesc;
    public int vodPrice;
    public String vodPriceSuffix;
    public int price;
    public int discountAmount;
    public int originalPrice;
    public int serviceFee;
    public int displayType;
    public String qrcodeUrl;
    public String qrcodeType;
    public List<PayType> payTypes;
}

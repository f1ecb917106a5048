package com.iqiyi.vipcashier.model;

/**
 * One node of a marketing module of the VIP cashier (a gift card or a linked product).
 */
public class GiftCardGroup {

    public String icon;
    public String mainTitle;
    public String url;
    public String subTitle;
    public String mark;
    public String type;
    public String vipType;
    public String aCode;
    public String sCode;
    public String cCode;
    public String amount;
    public String originalPrice;
    public String sellPrice;
    public String priceUnit;
}

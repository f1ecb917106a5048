package com.iqiyi.acg.componentmodel.lightreader;

/**
 * A chapter's price as the light-novel server gives it: the whole and the discounted price in
 * coins, the discount (-1: none) and its type (1: member offer).
 */
public class PriceInfoVoBean {
    public int qiTotalPrice;
    public int qiDiscountPrice;
    public int discount;
    public int discountType;
    public boolean hasMemberRights;
}

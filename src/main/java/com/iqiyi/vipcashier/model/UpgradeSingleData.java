/*
 * Response record for a single upgrade purchase: result code and message, product descriptions as
 * display strings, and pre-sale markers. It also holds links as Location entries and lists of
 * products and gift items.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

import gift.GiftItem;

public class UpgradeSingleData extends PayBaseModel
{
    public Location payButtonLocation;
    public String code;
    public String msg;
    public Location agreementUpdate;
    public Location vipServiceAgreementLocation;

    public String productType;
    public String productName;
    public String productDeadline;
    /**
     * productSubName alone defaults to empty; the other product strings start null.
     */
    public String productSubName = "";
    public String productExpire;
    public String productPeriodText;
    public String cost;
    public boolean showPasswordFreeWindow = false;

    public String productEpisodeNum;
    public String productEpisodeDesc;
    /** 下架时间*/
    public String productShelf;

    public boolean isPreSale;
    public String preSaleText;
    public String preSaleIcon;

    public Location FAQLoaction;
    public Location expcodeData;

    public List<ProductInfo> productList;
    public List<GiftItem> giftCardLocationGroup;
}

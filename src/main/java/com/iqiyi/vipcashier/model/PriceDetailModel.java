package com.iqiyi.vipcashier.model;

import java.util.List;

/**
 * The price breakdown of the picked VIP package, as the gold page builds it for its price card
 * and its pad QR panel. Amounts are in fen.
 */
public class PriceDetailModel {

    public String productName;
    public int originalPrice;
    public int price;
    public boolean isEnabled;
    public int couponDiscount;
    public int discount;
    public int orderPrice;
    public String renewType;
    public int productPrice;
    public int productOriginalPrice;
    public String bundleTitle;
    public List<PayDetailItem> itemList;
    public List<PayDetailItem> addonList;

    public boolean promotionEnabled;
    public int promotionMinusFee;
    public String promotionDetail;
    public String promotionName;
    public boolean preferPriceEnabled;
    public int retryCount;
    public String pageTitle;
    public boolean showBadge;
    public boolean enableCoupon;
    public int minCount;
    public String preferType;
    public boolean showPreferPriceAnim;

    public boolean hasPromotion;
    public int promotionPrice;
    public boolean promotionAnimate;
    public int promotionType;
    public String promotionText;
    public boolean hasDeduction;
    public boolean deductionAnimate;
    public int firstDeduction;
    public int secondDeduction;
    public boolean hasExtraDeduction;
    public int extraDeduction;
    public boolean deductSelected;
    public int deductAmount;
    public boolean extraDeductSelected;
    public int extraDeductAmount;
    public String currency;
    public boolean showDetail;
    public String productUnit;
    public boolean hasPoints;
    public int pointsPrice;
    public String pointsText;
    public String pointsTitle;
    public int redEnvelopePrice;
    public int memberPoints;

    /** One line of the breakdown: an add-on bought with the package. */
    public static class PayDetailItem {
        public String title;
        public int price;
        public int originalPrice;
        public int count;
    }
}

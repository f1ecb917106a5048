/*
 * Plain mutable configuration record for one cashier page, with no behaviour of its own. It holds
 * text, channel and currency settings, count bounds, display flags, pingback tags and two
 * sub-package slots.
 */
package com.iqiyi.vipcashier.model;

public class CashierConfig {

    public String merchantId;
    public String appId;
    public String pageTitle;
    public String bannerUrl;
    public String hintText;
    public String descText;

    public String vipTypeName;
    public String channelCode;
    public String channelName;
    public String currencyCode;
    public String currencySymbol;
    public String iconUrl;

    /**
     * maxCount has no initializer, so it starts at 0, below defaultCount 1, until it is assigned.
     */
    public int minCount = 0;
    public int maxCount;
    public int defaultCount = 1;

    public int sortIndex;
    public int status;
    public boolean showBadge = false;
    public String tagText;

    /**
     * Auto-renew and coupon start enabled, while every other boolean in this class starts false.
     */
    public boolean enableAutoRenew = true;
    public boolean enableCoupon = true;
    public boolean showAgreement;
    public boolean showInvoice;
    public boolean showCoupon;

    /**
     * Both start at zero and nothing in this class updates them.
     */
    public long lastUpdateTime;
    public int retryCount;

    public String errorText;
    public String successText;

    public String helpUrl;
    public String payTypeName;
    public String serviceTip;

    public String extraInfo;

    public int price;
    public boolean isShow;
    public boolean showFloat;
    public String floatTitle;
    public String floatButtonText;
    public String floatPackageText;
    public String noValidTimeText;
    public boolean showValidTime;
    public long validTime;
    public String code;
    public String batchCode;
    public String payButtonText;
    public String tips;
    public String pingbackE;
    public String pingbackBkt;
    public String pingbackRArea;
    public int showBlock;
    public String blockTitle;
    public String blockSubTitle;
    public String blockPrice;
    public String moneySymbol;
    public int redPacketCount;
    /**
     * Two fixed sub-package slots, each made of a code, label text and an int price.
     */
    public String subCode1;
    public String subPackageText1;
    public int subPrice1;
    public String subCode2;
    public String subPackageText2;
    public int subPrice2;
    public boolean showWithoutFloat;
    public int state;
    public int displayOrder;
}

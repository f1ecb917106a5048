package com.iqiyi.payment.model;

import java.util.Map;

/**
 * A VIP purchase as the cashier asks for it: the product, the pay type and the values that the
 * order request (PayRequests.getOrder) sends.
 */
public class PayArg {
    public int amount;
    public String vipType;
    public String gatewayCode;
    public String ext1;
    public String ext2;
    public String ext3;
    public String ext4;
    /** Sent as "true" when the cashier showed the purchase agreement. */
    public String hasShowedAgreement = "false";
    /** Sent as plain request parameters. */
    public Map<String, String> extraParams;
    /** Appended to fr_version as key=value pairs. */
    public Map<String, String> frVersionParams;
    public String aid;
    public String bkt;
    public String diyTag;
    public String eParam;
    public String extra;
    public String fc;
    public String fr;
    public String fromCasher;
    public String fv;
    public String gatewayAbtest;
    public String gatewayGroupAFlag;
    public String gatewayGroupBFlag;
    public String goods;
    public String integral;
    public String isPasswordFree;
    public String login;
    public String loginResultType;
    public String marketingCode;
    public String movieType;
    public String orderExt;
    public String payAutoRenew;
    public String payCode;
    public String payParamCoupon;
    public String payType;
    public String payTypeActCode;
    public String paymentQuick;
    public String pid;
    public String pointsActivityCodes;
    public String pointsActivitySkuCodes;
    public String pointsActivityTypes;
    public String pointsActivityVersion;
    public String redPacketBatchCode;
    public String redPacketCode;
    public String redPacketFee;
    public String returnUrl;
    public String serviceCode;
    public String sessionId;
    public String skuId;
    public String suiteABTestGroupId;
    public String test;
    public String upgradeFull;
    public String url;
    public String vipGroupCFlag;
    public String vipGroupDFlag;

    /** The VIP cashier page's own values (VipGoldPage.buildPayModel, VipQrcodeView). */
    public String s2;
    public String s3;
    public String s4;
    public String rpage;
    public String productName;
    public String abTest;
    public String extraInfo;
    public String payFlag;
    public String extraTag;
    public String bundleJson;
    public String token;
    public String hasDutTips;
    public String showFlag;
    public String payChannel;
    public String payUrl;
    public String fixedPayUrl;
    public String makePrices;
    public String channelCode;
    public String channelName;
    public String retryCount;
    public String hintText;
    public String errorText;
    public String promoCode;
    public String preferType;
    public Map<String, String> extraMap;
    public String pingbackTag;
    public String nonce;
    public String orderSeq;
    public String isAutoRenew;
    public String cashierName;
    public String rArea;
    /** Set by the VIP result page's package pay (empty there); the order request reads the platform from the device. */
    public String platform;
    public String partner;
    public String payScene;

    /** The single checkout's values (UpgradeSingleFragment.buildPayParams); the order request does not send them. */
    public String appKey;
    public String productDesc;
    public String productType;
    public String cashierVersion;
}

/*
 * Plain data holder for one cashier product option with its pay types, prices, coupon, bundles and
 * display texts. Other classes fill and read its public fields. Its only logic is sortKey, which
 * lets PayBaseModel sorting order items by sortOrder. Nothing here keeps related fields consistent
 * with each other, such as coupon and couponInfo, bundleItems and bundleList, or payTypes and
 * payTypeList.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;

/**
 * Class Cashier pay model
 */
public class CashierPayModel implements PayBaseModel.ISortableData {

    /**
     * Starts at -1, which no list index can equal, and position does the same; selectedIndex and
     * minIndex start at 0 instead.
     */
    public int defaultIndex = -1;

    public List<PayType> payTypes;

    public int count = 0;
    public int maxCount;
    public int minIndex = 0;

    public String pid;
    public String channelCode;
    public String name;
    public String icon;
    public String tip;
    public String desc;
    public String payTip;
    public String payDesc;
    public String priceText;
    public String priceUnit;
    public String discountText;

    public boolean autoRenew;

    public boolean checked;
    public boolean enabled;

    public int position = -1;
    public int selectedIndex;

    /**
     * Stored separately from selectedIndex; nothing in this class derives either one from the
     * other.
     */
    public PayType selectedPayType;

    public CouponInfo coupon = null;

    public int sortOrder;

    public String vipType;

    public List<BundleItem> bundleItems = null;

    public int retryTimes = 0;

    /**
     * These four notes start as empty strings, while most other String fields here, such as tip
     * and desc, start null.
     */
    public String payNote = "";
    public String serviceNote = "";
    public String hint = "";
    public String errorNote = "";

    public String cashierTitle;

    public boolean showAgreement = false;
    public String agreementText;

    public CashierConfig config = null;

    public String couponCode = "";
    public String couponName = "";

    public int stage = 0;

    public String tagText = "";

    public String extraText = "";

    public List<PointsActivityModel> pointsActivities;

    public boolean showCoupon = false;

    public boolean showInvoice = false;

    public boolean showPayTypes;

    public int index2 = 0;

    /**
     * Ordering uses sortOrder alone; the separate sort field does not affect sortKey.
     */
    @Override
    public int sortKey() {
        return sortOrder;
    }

    /**
     * The fields from here on have no initializers, so they hold Java defaults until set: null, 0
     * or false.
     */
    public boolean selected;
    public CashierConfig redEnvelope;
    public boolean isUpgrade;
    public String payAutoRenew;
    public String id;
    public int price;
    public int addedPoints;
    public String vipTypeName;
    public String skuPoints;
    public String extraPointsRatio;
    public String moneyUnit;
    public String serviceCode;
    public String skuId;
    public String skuAmount;
    public int amount;
    public int originalPrice;
    public int sort;
    public String promotion;
    public int needPayFee;
    public String autoRenewTip;
    public int type;
    public boolean upgradeAll;
    public CouponInfo couponInfo;
    public String showProductBundles;
    public List<BundleItem> bundleList;
    public boolean showBundle;
    public String payTypeSummary;
    public List<PayType> payTypeGroup;
    public List<PayType> payTypeList;
    public boolean hasPayTypeGroup;
    public String recommendPayType;
    public String pingbackExt;
    public String bottomPromotion;
    public String orderExt;
    public int fixedPrice;
    public String fixedAutoRenewTip;
    public String unitPricePromotion;
    public int originalPriceType;
    public String originalPriceText;

    public boolean upgradeEnabled;
    /** 1: the product is paid by scanning a code. */
    public int displayMode;
    public String payTypeCode;
    public boolean isSpecialPay;
    public boolean defaultAddition;
    public String normalTitle;
    public String autoRenewTitle;
    public int vipPrice;
    public int orderPrice;
    public int productPrice;
    public String preferType;
    public String bundleFlag;
    public boolean isMoreScene;
    public String dialogTitle;
    public String activityTag;
    public String extraTag;
    public String payChannel;
    public String promoCode;
    public boolean defaultSelected;
    public boolean unavailable;
    public int upgradeCount;
    public String bizType;
    public String extraInfo;
    public boolean showArrow;
    public boolean upgradable;
    public String promotionText;
    public int fallbackPrice;
    public int tagType;
    public String crossedText;
    public String plainText;
    public boolean hidePointsActivity;
    public String userKey;
    public String blockType;
    public int blockIndex;
    public String blockTag;
    public String bubble;
}

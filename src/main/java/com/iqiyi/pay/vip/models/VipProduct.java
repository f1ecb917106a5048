package com.iqiyi.pay.vip.models;

import com.iqiyi.pay.paytype.models.PayType;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * One VIP product (a number of months) of the VIP cashier, as VipPayDataParser reads it from
 * "selectMonthes" / "autoRenewSelectMonths": prices in fen, its pay types (sorted), its coupon and
 * its auto-renew tip; the google* fields are filled from the store's prices on the Google channel.
 * Ordered by sort.
 */
public class VipProduct implements PayBaseModel.ISortableData {
    public int amount = -1;
    public String payAutoRenew = "";
    public int sort = -1;
    public int price = -1;
    public int originalPrice = -1;
    public int giftMonths;
    public String marketingPositionWords = "";
    public String marketingPositionUrl = "";
    public long id;
    public String promotion = "";
    public int needPayFee = -1;
    public int privilege = -1;
    public String recommend = "";
    public String unit = "";
    public String moneyUnit = "";
    public String peopleId = "";
    public String text3 = "";
    public String appId = "";
    public int type = 1;
    public AutoRenewTip autoRenew;
    public CouponInfo mVipCouponInfo;
    public List<PayType> payTypes;
    public boolean isRecommendGoogle;
    public int googlePrice;
    public String googlePriceStr = "";
    public String googlePriceCurrencyCode = "";
    public String googlePriceCurrencySymbol = "";

    @Override
    public int sortKey() {
        return sort;
    }
}

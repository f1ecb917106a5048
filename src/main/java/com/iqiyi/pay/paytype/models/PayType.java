/*
 * Holds one payment method's display, promotion and pricing fields; sortKey returns sort so that
 * lists of these can go through PayBaseModel.sort.
 */
package com.iqiyi.pay.paytype.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.io.Serializable;

public class PayType implements PayBaseModel.ISortableData, Serializable {
    public int sort = 0;
    public String payType = "";
    public String name = "";
    public String promotion = "";
    public String recommend = "";
    public String exPromotion = "";
    public boolean supportPurchase = true;
    public int needPayFee = -1;
    public int privilege = -1;//特权
    /**
     * The value "0" puts the entry in PayTypesView's always-visible list; any other value,
     * including this default, folds it.
     */
    public String is_hide = "";
    public String groupId = "";
    public double exchargeRatio = 1.0;
    public String wallet_balance = "";//钱包余额
    public String cardId = "";
    public String iconUrl = "";
    public String giftMsg = "";
    public boolean hasGift;
    public boolean hasOff;
    public Long offPrice = 0L;

    @Override
    public int sortKey() {
        return sort;
    }
}

package com.iqiyi.pay.vippayment.request.params;

import com.iqiyi.pay.iab.Purchase;

/**
 * What the pay server needs to open the rights of a Google Play purchase: the purchase's own
 * fields, plus the order's amount, fc, fv and aid that the caller copies from DoPayParams.
 */
public class IabGetRightsParams {
    public String appId = "";
    public String orderId = "";
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload = "";
    public String purchaseToken = "";
    public String aid = "";
    public String ip = "";
    public int amount;
    public String fc = "";
    public String fv = "";

    public IabGetRightsParams(Purchase purchase) {
        if (purchase != null) {
            appId = purchase.getSku();
            orderId = purchase.getOrderId();
            purchaseTime = purchase.getPurchaseTime();
            purchaseState = purchase.getPurchaseState();
            developerPayload = purchase.getDeveloperPayload();
            purchaseToken = purchase.getToken();
        }
    }
}

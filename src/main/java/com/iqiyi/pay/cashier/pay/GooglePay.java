/*
 * VipPay variant that holds the current Purchase and a skip-launch-flow flag; the flag starts
 * false and resetSkipLaunchFlowStat sets it back to false.
 */
package com.iqiyi.pay.cashier.pay;

import com.iqiyi.pay.cashier.pay.vip.VipPay;
import com.iqiyi.pay.iab.Purchase;

public class GooglePay extends VipPay {

    public Purchase mCurrentPurchase;
    private boolean mSkipLaunchFlow = false;

    public GooglePay(IPayContext payContext, String payType) {
        super(payContext, payType);
    }

    public void resetSkipLaunchFlowStat() {
        this.mSkipLaunchFlow = false;
    }

    public boolean isSkipLaunchFlow() {
        return mSkipLaunchFlow;
    }
}

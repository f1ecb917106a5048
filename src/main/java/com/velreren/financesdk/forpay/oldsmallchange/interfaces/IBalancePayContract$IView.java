/*
 * Declares the view half of the balance payment contract: it supplies the pay data and dismisses
 * loading.
 */
package com.velreren.financesdk.forpay.oldsmallchange.interfaces;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

/**
 * Function : 余额支付页面
 */
public interface IBalancePayContract$IView extends IBalanceBaseView<IBalancePayContract$IPresenter> {
    String getPayData();
    void dismissLoad();
}

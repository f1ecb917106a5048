/*
 * View contract the set-password presenter calls back into: it supplies order code, source page
 * and context, redraws the entry stage, finishes the flow, hides loading and opens fingerprint
 * pay.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import android.content.Context;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
public interface ISetPwdContract$IView extends IBalanceBaseView<ISetPwdContract$IPresenter> {

    void jumpToFingerprintPay(String json, int type);

    String getOrderCode();

    Context getViewContext();

    String getFromPage();

    void updateView(boolean clear);

    void finishCurrentFlow();

    void dissmissLoading();
}

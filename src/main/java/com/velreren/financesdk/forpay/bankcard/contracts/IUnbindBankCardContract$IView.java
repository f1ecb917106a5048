/*
 * View contract for unbinding: supplies the card id, hides loading and opens the pay-password
 * verification page.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
public interface IUnbindBankCardContract$IView extends IBalanceBaseView<IUnbindBankCardContract$IPresenter> {

    void toVerifyPayPwdPage();

    String getCardId();

    void dismissLoad();
}

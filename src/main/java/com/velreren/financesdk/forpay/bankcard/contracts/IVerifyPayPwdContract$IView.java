/*
 * View contract for pay-password verification: gives the source page, hides loading, handles back
 * and opens bank-card-number verification.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
public interface IVerifyPayPwdContract$IView extends IBalanceBaseView<IVerifyPayPwdContract$IPresenter> {

    String getFromPage();

    void toVerifyBankCardNumPage();

    void dismissLoad();

    void onDoBack();
}

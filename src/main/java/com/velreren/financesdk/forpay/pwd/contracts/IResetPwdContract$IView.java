/*
 * Declares the view side of the reset-password screen: the navigation and dialog calls the
 * presenter makes on its view.
 */
package com.velreren.financesdk.forpay.pwd.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
public interface IResetPwdContract$IView extends IBalanceBaseView<IResetPwdContract$IPresenter> {
    void toVerifyPhonePage(String password, int actionId);
    void toNewForgetPwdPage();
    void showCancelDialog();
}

package com.velreren.financesdk.forpay.pwd.contracts;

import com.velreren.financesdk.forpay.oldsmallchange.interfaces.IBalanceBaseView;

public interface IResetPwdContract$IView extends IBalanceBaseView<IResetPwdContract$IPresenter> {
    void toVerifyPhonePage(String password, int actionId);
    void toNewForgetPwdPage();
    void showCancelDialog();
}

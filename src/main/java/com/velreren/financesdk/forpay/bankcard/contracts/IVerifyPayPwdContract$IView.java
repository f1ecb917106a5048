package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.oldsmallchange.interfaces.IBalanceBaseView;

/**
 * View contract for checking the pay password before the next step.
 */
public interface IVerifyPayPwdContract$IView extends IBalanceBaseView<IVerifyPayPwdContract$IPresenter> {

    String getFromPage();

    void toVerifyBankCardNumPage();

    void dismissLoad();

    void onDoBack();
}

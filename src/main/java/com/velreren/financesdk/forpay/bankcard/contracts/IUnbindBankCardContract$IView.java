package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.oldsmallchange.interfaces.IBalanceBaseView;

/**
 * View side of the unbind flow; getCardId supplies the card.
 */
public interface IUnbindBankCardContract$IView extends IBalanceBaseView<IUnbindBankCardContract$IPresenter> {

    void toVerifyPayPwdPage();

    String getCardId();

    void dismissLoad();
}

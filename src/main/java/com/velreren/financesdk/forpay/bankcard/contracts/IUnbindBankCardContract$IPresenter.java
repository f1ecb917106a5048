package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.base.IBasePresenter;

/**
 * Presenter contract for unbinding a card; exposes a single unbind action.
 */
public interface IUnbindBankCardContract$IPresenter extends IBasePresenter {

    void unbindBankCard();
}

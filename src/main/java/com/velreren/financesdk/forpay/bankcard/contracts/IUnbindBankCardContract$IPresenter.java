/*
 * Presenter contract with one added action: unbinding a bank card.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import org.velreren.android.video.pay.base.IBasePresenter;

public interface IUnbindBankCardContract$IPresenter extends IBasePresenter {

    void unbindBankCard();
}

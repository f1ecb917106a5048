/*
 * Pairs an unbind-card view, which supplies the card id and can open the pay-password check, with
 * a presenter that performs unbindBankCard.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface IUnbindBankCardContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        String getCardId();
        void toVerifyPayPwdPage();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void unbindBankCard();
    }
}

/*
 * Contract for the withdraw screen: the presenter loads data, and the view renders a
 * WWithdrawModel, fills in the full balance, clears user input and moves to adding or choosing a
 * card or to the password-verify page.
 */
package org.velreren.android.video.pay.wallet.balance.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawModel;

public interface IWithdrawContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updatePageView(WWithdrawModel wRechargeModel);
        void inputAllBalance();
        void toAddOrChooseCard();
        void toVerifyPwdPage();
        void clearUserInput();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void getData();
    }
}

/*
 * Contract for the recharge screen: the presenter loads data, and the view renders a
 * WRechargeModel, clears the entered amount, exposes the fee string and moves either to adding or
 * choosing a card or to the bank-card payment page with a WRechargeOrderModel.
 */
package org.velreren.android.video.pay.wallet.balance.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeModel;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeOrderModel;

public interface IRechargeContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updateView(WRechargeModel wRechargeModel);
        void clearAmount();
        void toAddOrChooseCard();
        void toBankCardPayPage( WRechargeOrderModel wRechargeOrderModel);
        String getFee();
        void dismissLoad();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void getData();
    }
}

/*
 * Pairs the view and presenter of a bank card list page: the presenter's getData fetches the
 * cards, and the view shows the result it is given through updateView.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;

public interface IBankCardListContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updateView(WBankCardListModel wBankCardListModel);
        String getIsSetPwd();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void getData();
    }
}

/*
 * Pairs the view and presenter of a pop-up bank card list: getData on the presenter loads the
 * list, and updateView on the view receives the loaded model.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;

public interface IPopBankCardListContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updateView(WBankCardListModel wBankCardListModel);
    }

    interface IPresenter extends IBalanceBasePresenter {
        void getData();
    }
}

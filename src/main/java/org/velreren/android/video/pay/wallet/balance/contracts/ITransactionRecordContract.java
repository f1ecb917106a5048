/*
 * Contract for the transaction record list: the presenter fetches data and resets its page from a
 * response model, while the view renders that model and reports a details flag through isDetails.
 */
package org.velreren.android.video.pay.wallet.balance.contracts;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface ITransactionRecordContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        boolean isDetails();
        void updateView(PayBaseModel payBaseModel);
    }

    interface IPresenter extends IBalanceBasePresenter {
        void getData();
        void resetPage(PayBaseModel payBaseModel);
    }
}

/*
 * Pairs the balance screen's view and presenter: the presenter loads data through getData, and the
 * view renders the resulting WBalanceModel and exposes getIsSetPwd as a string.
 */
package org.velreren.android.video.pay.wallet.balance.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceModel;

public interface IBalanceContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updateView(WBalanceModel wBalanceModel);
        String getIsSetPwd();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void getData();
    }
}

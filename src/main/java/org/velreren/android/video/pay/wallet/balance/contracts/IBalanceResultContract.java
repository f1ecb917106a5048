/*
 * Result-screen contract whose view adds nothing to the base view and whose presenter exposes a
 * single onResult action.
 */
package org.velreren.android.video.pay.wallet.balance.contracts;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface IBalanceResultContract {
    interface IView extends IBalanceBaseView<IPresenter> {

    }

    interface IPresenter extends IBalanceBasePresenter {
        void onResult();
    }
}

/*
 * Declares a view/presenter pair: the presenter's getUserInfo pairs with the view's
 * updateNameAndId, which takes a WBalanceModel, while getUserName and getUserId read the entries
 * back and the clear methods reset each field on its own.
 */
package org.velreren.android.video.pay.wallet.pwd.contracts;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceModel;

public interface IVerifyIdNumberContract {
    interface IView extends IBalanceBaseView<IPresenter>  {
        void toSetPwdPage();
        String getUserName();
        String getUserId();
        void updateNameAndId(WBalanceModel model);
        void clearName();
        void clearId();
        void showCancelDialog();
    }

    interface IPresenter extends IBasePresenter {
        void getUserInfo();
    }
}

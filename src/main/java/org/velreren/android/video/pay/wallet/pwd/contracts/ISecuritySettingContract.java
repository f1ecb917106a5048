/*
 * Declares a view/presenter pair in which the presenter loads data through getData and exposes it
 * through plain getters, while the view can refresh, show an error message or offer a reload.
 */
package org.velreren.android.video.pay.wallet.pwd.contracts;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface ISecuritySettingContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updateView();
        void showDataError(String msg);
        void showReloadView();
    }
    interface IPresenter extends IBasePresenter {
        void getData();
        String getId();
        String getTel();
        boolean isShowBtn();
        boolean isPwdSet();
    }
}

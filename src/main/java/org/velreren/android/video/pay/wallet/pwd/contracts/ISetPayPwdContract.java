/*
 * Declares a view/presenter pair in which the view hands the presenter the card id, real name,
 * phone token and old password through getters. The presenter drives the view back through
 * updateView, the cancel dialog and the loading calls.
 */
package org.velreren.android.video.pay.wallet.pwd.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface ISetPayPwdContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updateView(boolean canJumpPage);
        String getCardId();
        String getRealName();
        String getPhonetoken();
        String getOldPwd();
        void showCancelDialog();
        void dissmissLoading();
        void showTimePingback();
    }
    interface IPresenter extends IBasePresenter {
        void setOnKeyboardClickLisenter(LinearLayout mGridView, EditText mPwdEdit);
    }
}

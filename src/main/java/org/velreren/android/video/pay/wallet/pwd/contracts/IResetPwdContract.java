/*
 * Declares the two halves of a view/presenter pairing: IView binds IBalanceBaseView to this
 * IPresenter type and adds navigation and dialog calls.
 */
package org.velreren.android.video.pay.wallet.pwd.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface IResetPwdContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void toVerifyPhonePage(String phone, int accountVerifyWay);
        void showCancelDialog();
        void toNewForgetPwdPage();
    }
    interface IPresenter extends IBasePresenter {
        /**
         * The presenter takes both the key container and the password field, so keypad clicks are
         * wired up from the presenter and not from the view.
         */
        void setOnKeyboardClickLisenter(LinearLayout mGridView, EditText mPwdEdit);
    }
}

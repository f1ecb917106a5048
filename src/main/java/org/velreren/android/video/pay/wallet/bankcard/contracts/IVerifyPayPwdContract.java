/*
 * Splits the pay-password check into view and presenter. The presenter wires a keyboard layout to
 * an input field. The view can dismiss loading, report its source page, go back or open the card
 * number check.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface IVerifyPayPwdContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void toVerifyBankCardNumPage();
        void dismissLoad();
        String getFromPage();

        void onDoBack();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void setOnKeyboardClickLisenter(LinearLayout layout, EditText ediText);

    }
}

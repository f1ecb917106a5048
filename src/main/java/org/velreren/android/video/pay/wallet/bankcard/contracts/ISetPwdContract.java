/*
 * Splits a set-password page into view and presenter. The view reports the order code and the page
 * it came from. The presenter wires a keyboard layout to an input field and can show a retain
 * dialog.
 */
package org.velreren.android.video.pay.wallet.bankcard.contracts;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.velreren.android.video.pay.wallet.balance.base.IBalanceBasePresenter;
import org.velreren.android.video.pay.wallet.balance.base.IBalanceBaseView;

public interface ISetPwdContract {
    interface IView extends IBalanceBaseView<IPresenter> {
        void updateView(boolean showPage);
        String getOrderCode();
        String getFromPage();
    }

    interface IPresenter extends IBalanceBasePresenter {
        void setOnKeyboardClickLisenter(LinearLayout layout, EditText ediText);
        void showRetainDialog();
    }
}

package com.velreren.financesdk.forpay.oldsmallchange.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.velreren.financesdk.forpay.base.BasePresenter;

/**
 * The balance-payment page of the cashier: the page shows the order and takes the six-digit
 * password, the presenter pays with it.
 */
public interface WBalanceContract {

    interface View {
        void setPresenter(Object presenter);

        void showError(String msg);

        void showLoading();

        void hideLoading();

        /** The order's JSON that the payment is built on. */
        String getPayData();

        /** True when the page handled the back press itself. */
        boolean handleBackPress();
    }

    interface Presenter extends BasePresenter {
        /** The page is shown (again). */
        void start();

        /** True when the presenter handled the back press (it asks whether to cancel the payment). */
        boolean handleBackPress();

        /** The password boxes and the field that opens the wallet keyboard. */
        void bindKeyboard(LinearLayout pwdLayout, EditText inputEdit);
    }
}

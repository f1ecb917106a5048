package com.iqiyi.finance.smallchange.oldsmallchange.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.TitleAction;

/** Pay by balance: the page shows the order and takes the password, the presenter pays. */
public interface BalancePayContract {

    interface View2 {
        void setPresenter(Object presenter);

        void showError(String reason);

        void showLoading();

        void hideLoading();

        /** The order's JSON that the payment is built on. */
        String getPayData();
    }

    interface Presenter extends TitleAction {
        /** The password boxes and the field that opens the wallet keyboard. */
        void bindKeyboard(LinearLayout pwdLayout, EditText inputEdit);

        /** True when back goes to the presenter (it asks whether to cancel the payment). */
        boolean shouldInterceptBack();

        void onBackIntercepted();
    }
}

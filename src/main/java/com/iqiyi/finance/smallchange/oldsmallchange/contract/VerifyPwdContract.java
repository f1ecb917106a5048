package com.iqiyi.finance.smallchange.oldsmallchange.contract;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.iqiyi.basefinance.base.TitleAction;
import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * The popup that asks the wallet password for a card payment or a withdrawal: the page gives the
 * order, the presenter checks the password and pays; the answer opens the result page.
 */
public interface VerifyPwdContract {

    interface View2 {
        void setPresenter(Object presenter);

        void showError(String reason);

        void showLoading();

        void hideLoading();

        String getFromPage();

        String getCardId();

        String getOrderCode();

        String getFee();

        /** The paid card order (WBankCardPayModel) or the withdrawal (WWithdrawVerifyPwdModel). */
        void goToResult(PayBaseModel model);

        /** A password has just been set: the password input shows. */
        void setKeyboardVisible(boolean visible);
    }

    interface Presenter extends TitleAction {
        /** The password boxes and the field that opens the wallet keyboard. */
        void bindKeyboard(LinearLayout pwdLayout, EditText inputEdit);
    }
}

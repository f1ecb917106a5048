package com.iqiyi.finance.smallchange.oldsmallchange.contract;

import com.iqiyi.basefinance.base.TitleAction;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WBalanceModel;

/** The small-change balance page: the page shows the balance that the presenter asks for. */
public interface BalanceContract {

    interface View2 {
        void setPresenter(Object presenter);

        void showError(String reason);

        void showLoading();

        void showBalance(WBalanceModel balanceModel);

        /** "1" when a payment password is set, else "0". */
        String getPasswordState();
    }

    interface Presenter extends TitleAction {
        /** Asks the wallet server for the balance; the answer goes to showBalance or showError. */
        void requestBalance();
    }
}

package com.iqiyi.finance.smallchange.oldsmallchange.contract;

import com.iqiyi.basefinance.base.TitleAction;

/** The recharge or withdrawal result page; done (or back) closes the balance flow. */
public interface BalanceResultContract {

    interface View2 {
        void setPresenter(Object presenter);

        void showError(String reason);

        void showLoading();
    }

    interface Presenter extends TitleAction {
        boolean shouldInterceptBack();

        void onBackIntercepted();
    }
}

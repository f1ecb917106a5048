package com.iqiyi.finance.smallchange.plus.contract;

import com.iqiyi.finance.smallchange.plus.model.WalletPlusIndexData;

/**
 * The plus index page (four states by the server's status) and its presenter, which loads the
 * page while it is shown.
 */
public interface PlusContract {

    interface IView {
        void setPresenter(IPresenter presenter);

        void showLoading();

        void dismissLoading();

        void showIndexData(WalletPlusIndexData data);

        void showProfitAnim();

        void showLoadError(boolean failed);
    }

    interface IPresenter {
        /** Loads the page (on resume and on retry). */
        void start();

        /** Drops the answer of a load still running (on pause). */
        void stop();
    }
}

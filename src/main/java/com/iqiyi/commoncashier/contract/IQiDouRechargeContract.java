package com.iqiyi.commoncashier.contract;

import android.app.Activity;

import com.iqiyi.commoncashier.model.RechargeInfo;

/**
 * The coin cashier page as its presenter drives it.
 */
public interface IQiDouRechargeContract {

    interface IView {
        void setPresenter(IQiDouRechargePresenter presenter);

        Activity getmActivity();

        void showLoading();

        void dismissLoading();

        /**
         * The cashier's data (null when the answer held none); fromCache is true for data the page
         * was opened with; tag is the answer's code for the page's load report.
         */
        void updateRechargeView(boolean fromCache, RechargeInfo info, String tag);

        /** The data could not be had: tag, the failure's code and its text for the load report. */
        void showReLoadView(String tag, String code, String desc);

        void close();
    }
}

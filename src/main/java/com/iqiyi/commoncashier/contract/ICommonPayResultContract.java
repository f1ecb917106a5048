package com.iqiyi.commoncashier.contract;

import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;

/**
 * A pay result page as its presenter drives it: the paid order and partner the market rows are
 * asked for, and the rows when they come.
 */
public interface ICommonPayResultContract {

    interface IView {
        void setPresenter(CommonPayResultPresenterContract presenter);

        String getOrderCode();

        String getPartner();

        /** The market rows (null when the server gave none). */
        void updateAdSpaceView(PayResultAdSpaceModel model);
    }
}

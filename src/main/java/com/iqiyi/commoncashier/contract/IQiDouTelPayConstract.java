package com.iqiyi.commoncashier.contract;

import com.iqiyi.commoncashier.model.QiDouTelPayCashierInfo;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;

/**
 * The coin cashier's phone-bill page as its presenter drives it.
 */
public interface IQiDouTelPayConstract {

    interface IView {
        void setPresenter(QiDouTelPayPresenterContract presenter);

        void showLoading();

        void dismissLoading();

        /** The page's data; fromHttp is the answer's code for the page's load report. */
        void updateQiDouView(QiDouTelPayCashierInfo info, String fromHttp);

        /** The data could not be had: the answer's code, the failure's code and its text. */
        void showReLoadView(String fromHttp, String code, String desc);

        /** The SMS code was sent: the code panel for the order it names. */
        void showHalfScreenPay(QiDouTelPayGetMsgInfo msgInfo);

        /** The phone bill paid (null: paid with no order to show). */
        void toPayResultView(QDTelPayConfirmResult confirmInfo);

        void close();
    }
}

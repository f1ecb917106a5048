/*
 * View side of the phone-billed recharge flow, driven by its presenter: it renders the cashier
 * info or a reload state, opens the SMS-code sheet after verification, shows the payment result
 * and toggles loading.
 */
package com.iqiyi.pay.qidouphone.contracts;

import org.velreren.android.video.pay.base.IBaseView;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;
import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;

public interface IQiDouTelPayConstract$IView extends IBaseView<IQiDouTelPayConstract$IPresenter> {

    void updateQiDouView(QiDouTelPayCashierInfo mQiDouTelPayCashierInfo);
    void showReLoadView();
    void showHalfScreenPay(QiDouTelPayGetMsgInfo qiDouGetMsgInfo);
    void toPayResultView(QDTelPayConfirmResult mQiDouTelPayConfirmInfo);
    void showLoading();
    void dismissLoading();
}

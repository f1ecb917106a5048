package com.velreren.financesdk.forpay.smallchange.contracts;

import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;

/**
 * The small-change pay page and its presenter.
 */
public interface ISmallChangePayContract {

    interface IView {
        void setPresenter(ISmallChangePayPresenter presenter);

        void showLoading();

        void dismissDefaultLoading();

        void paySuc();

        void pwdError();

        void pwdLockError(String msg);

        void paySmsError();

        void lessBalanceError(String msg);

        void riskInterceptPay(String msg);

        void showVerifyRisk(String token, String payCode);

        void handlerOtherError(WBankCardPayModel responseModel);

        void sendSmsSuc(String token);

        void sendSmsError();

        void showDataError(String msg);

        void showToast(String msg);

        void showToast(int ResourceId);
    }
}

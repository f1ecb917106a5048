package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The risk SMS page as its presenter drives it.
 */
public interface IBankPayRiskSmsContract$IView {
    void setPresenter(IBankPayRiskSmsPresenter presenter);

    void showDataError(String msg);

    void showLoading();

    void dismissLoading();

    void paySuccess(String resultJsonStr);

    void showErrorToast(String toast);

    void showErrorDialog(String msg);

    void refreshSmsInfo();
}

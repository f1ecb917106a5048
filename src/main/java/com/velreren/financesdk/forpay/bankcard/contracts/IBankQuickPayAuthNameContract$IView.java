package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The quick pay's name and ID page as its presenter drives it.
 */
public interface IBankQuickPayAuthNameContract$IView {
    void setPresenter(IBankQuickPayAuthNamePresenter presenter);

    void doback();

    void clearName();

    void clearId();

    String getUserName();

    String getUserId();

    void showLoading();

    void onValidResultSuc();

    void showDataError(String msg);

    void onBack();

    boolean isSubmitEnabled();
}

package com.velreren.financesdk.forpay.bankcard.contracts;

/**
 * The quick sign loading page as its presenter drives it.
 */
public interface IBankQuickSignContract$IView {
    void setPresenter(IBankQuickSignPresenter presenter);

    void jumpWalletCardList();

    void callBackPayResult(String payResult);

    void closeCurrentPage();

    void netError();
}

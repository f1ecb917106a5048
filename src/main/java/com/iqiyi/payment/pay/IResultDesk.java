package com.iqiyi.payment.pay;

/**
 * A page that a pay reports to: the pay's first step tells it that the pay has started; the page
 * shows no progress of its own.
 */
public interface IResultDesk extends PayUi {
    void onPayStarted();

    void onPayResult(String code, String message, PayResultData resultInfo);

    @Override
    default void showLoading2(String msg, String payTypeInfo, PayStep step) {
        onPayStarted();
    }

    @Override
    default void showProgress(int progress) {
    }
}

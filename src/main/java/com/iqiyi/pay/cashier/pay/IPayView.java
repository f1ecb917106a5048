package com.iqiyi.pay.cashier.pay;

/**
 * The cashier screen as a payment drives it: its loading state and its end.
 */
public interface IPayView {

    void showLoading(int cashierCode);

    void dismissLoading();

    void close();
}

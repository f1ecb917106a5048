package com.iqiyi.pay.cashier.pay;

/**
 * What a running payment sees of its cashier (PayCenter): the screen, its loading view and the
 * extra services the cashier was given.
 */
public interface IPayContext {

    android.app.Activity getActivity();

    IPayView getPayView();

    <T> T getExtraService(Class<T> clz);
}

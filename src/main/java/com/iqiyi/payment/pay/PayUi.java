/*
 * Host UI hooks a pay drives for loading state and progress.
 */
package com.iqiyi.payment.pay;

public interface PayUi {
    void showLoading2(String msg, String payTypeInfo, PayStep step);
    void dismissLoading();
    void showProgress(int progress);
}

package com.iqiyi.pay.cashier.pay;

/**
 * The dialogs that the Google Play steps show on the cashier: a retry prompt, a message and a
 * loading dialog.
 */
public interface IIabExtraView {

    void showRetryDialog(String message, IRetryCallback retryCallback);

    void showMessageDialog(String title, String message, IMessageCallback callback);

    void showLoadingDialog(String message);

    void dismissLoadingDialog();

    interface IRetryCallback {
        void retry();

        void cancel();
    }

    interface IMessageCallback {
        void onDismiss();
    }
}

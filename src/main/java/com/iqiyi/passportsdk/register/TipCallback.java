package com.iqiyi.passportsdk.register;

/**
 * Receives a result that may carry a tip with a title and message, besides success and failures.
 */
public interface TipCallback {
    void onFailed(String code, String message);

    void onNetworkError(Object error);

    void onSuccess();

    void onTip(String title, String message);
}

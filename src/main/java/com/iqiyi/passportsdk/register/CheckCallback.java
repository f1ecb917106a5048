/*
 * Receives a check outcome: a code with a boolean result, a server failure, or a network error.
 */
package com.iqiyi.passportsdk.register;

public interface CheckCallback {
    void onCheckResult(String code, boolean ret);

    void onFailed(String code, String message);

    void onNetworkError();
}

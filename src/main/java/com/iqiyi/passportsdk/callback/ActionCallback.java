/*
 * Callback contract for passport actions: success, failure, status result and network error.
 */
package com.iqiyi.passportsdk.callback;

public interface ActionCallback{
    void onSuccess();

    void onFailed(String failCode, String des);

    void onResult(String status, String pCode);

    void onNetworkError();
}

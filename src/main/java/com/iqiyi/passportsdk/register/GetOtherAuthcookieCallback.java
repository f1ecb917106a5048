package com.iqiyi.passportsdk.register;

/**
 * The answer to fetching the web (H5) cookies of the signed-in account.
 */
public interface GetOtherAuthcookieCallback<T> {
    void onSuccess(T result);

    void onFailed(String msg);
}

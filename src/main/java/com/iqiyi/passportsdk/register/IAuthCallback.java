package com.iqiyi.passportsdk.register;

/**
 * The answer to an authorization request: its data, the server's code and message, or the
 * network's failure.
 */
public interface IAuthCallback<T> {
    void onSuccess(T data);

    void onFailed(String code, String message);

    void onNetworkError();
}

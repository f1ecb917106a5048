package com.iqiyi.passportsdk.register;

/**
 * The answer to a passport request that carries a value: the value, the server's code and message,
 * or the network's failure (the exception or message, may be null).
 */
public interface RequestCallbackNew<T> {
    void onSuccess(T result);

    void onFailed(String code, String message);

    void onNetworkError(Object error);
}

package com.iqiyi.passportsdk.register;

/**
 * The answer to a passport request: the data of an A00000 answer, the server's code and message
 * of any other, or the network's failure.
 */
public interface INetReqCallback<T> {
    void onSuccess(T data);

    void onFailed(String code, String msg);

    void onNetworkError(Throwable error);
}

package com.iqiyi.passportsdk.external.http;

/**
 * Result of a passport http request.
 */
public interface ICallback<T> {
    void onSuccess(T result);

    void onFailed(Object error);
}

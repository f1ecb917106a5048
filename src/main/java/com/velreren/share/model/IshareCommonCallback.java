package com.velreren.share.model;

/**
 * The answer of one of the share module's requests: the data, a refusal with the server's code
 * and message, or no answer (network).
 */
public interface IshareCommonCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String msg);

    void onNetworkError(Object error);
}

package com.velreren.security.fingerprint.action;

/** The answer of a fingerprint request: the value, or what failed (a message, or the failed value). */
public interface Callback<T> {
    void onSuccess(T data);

    void onFailed(T data);
}

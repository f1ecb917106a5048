package com.iqiyi.passportsdk.login;

/**
 * The answer of a sign-in that a caller started and the pages finish: its result, or the failure.
 * loginSuccess/onLoginFailed are the forms without a value.
 */
public abstract class BaseLoginCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onFailed(Object error);

    public void loginSuccess() {
        onSuccess(null);
    }

    public void onLoginFailed() {
        onFailed(null);
    }
}

/*
 * Callback whose onSuccess does nothing; subclasses supply handleResult, which takes a result plus
 * an extra value.
 */
package com.iqiyi.passportsdk.callback;

public abstract class SimpleResultCallback<T,M> implements ResultCallback<T> {
    @Override
    public void onSuccess(T t) {
    }

    public abstract void handleResult(T result, M extra);
}

/*
 * Callback with success and failure hooks, the failure given as an untyped Object.
 */
package com.iqiyi.passportsdk.callback;

import com.iqiyi.passportsdk.external.http.ICallback;

public interface ResultCallback<T> extends ICallback<T> {
    void onSuccess(T t);

    void onFailed(Object e);
}

/*
 * Generic callback that reports either a typed result or an exception.
 */
package com.iqiyi.vipbase.callback;

public interface IVipCallback<T> {
    void onError(Exception exception);

    void onSuccess(T result);
}

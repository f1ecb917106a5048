/*
 * Generic callback contract that reports either a typed success value or an error.
 */
package com.iqiyi.x_imsdk.core.api.proxy.http;

public interface IIMCallback<T> {
    void onSuccess(T success);
    void onFailed(Object error);
}

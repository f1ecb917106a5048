package com.iqiyi.passportsdk.callback;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFailed(Object e);
}

package com.iqiyi.passportsdk.external.http;

/**
 * A callback that also receives the reply's headers (H: the header map). An answer handed on
 * without headers reaches it with null headers.
 */
public interface IWithHeaderCallback<T, H> extends ICallback<T> {
    void onSuccess(T result, H headers);

    @Override
    default void onSuccess(T result) {
        onSuccess(result, null);
    }
}

package com.iqiyi.cable;

/**
 * The answer of an asynchronous Cable call: a call whose last argument is an ICallback runs in the
 * target process and hands its result back here (on the UI thread unless the initializer says
 * otherwise); a call that cannot be made hands back the default value of T.
 */
public interface ICallback<T> {
    void callback(T result);
}

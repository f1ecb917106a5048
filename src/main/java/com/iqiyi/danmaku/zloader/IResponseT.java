package com.iqiyi.danmaku.zloader;

/**
 * A server answer of the danmaku loaders: its code ("A00000" is success), message and data.
 */
public interface IResponseT<T> {
    T getData();

    void setData(T data);

    String getMsg();

    String getResponseCode();
}

/*
 * Carries the per-client network settings that AcgApiFactory applies when it builds an OkHttp
 * client: extra interceptors, connect, read and write timeouts in seconds, and whether body
 * logging is on.
 */
package com.iqiyi.acg.api;

import java.util.List;

import okhttp3.Interceptor;

public interface IServer {
/**
 * 网络协议的参数
 */
class IServerParams {
    /**
     * Kept by reference; a null or empty list adds no interceptors.
     */
    private final List<Interceptor> mInterceptors;
    private final long mConnectTimeOut;
    private final long mReadTimeOut;
    private final long mWriteTimeOut;
    private final boolean isLogToFile;

    /**
     * This shorter form turns logging on. AcgApiFactory's default client uses it, while the shared
     * client passes false.
     */
    public IServerParams(List<Interceptor> list, long connectTimeout, long readTimeOut, long writeTimeOut) {
        this(list, connectTimeout, readTimeOut, writeTimeOut, true);
    }

    public IServerParams(List<Interceptor> list, long connectTimeout, long readTimeOut, long writeTimeOut, boolean bLogToFile) {
        mInterceptors = list;
        mConnectTimeOut = connectTimeout;
        mReadTimeOut = readTimeOut;
        mWriteTimeOut = writeTimeOut;
        isLogToFile = bLogToFile;
    }

    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }

    public long getConnectTimeOut() {
        return mConnectTimeOut;
    }

    public long getReadTimeOut() {
        return mReadTimeOut;
    }

    public long getWriteTimeOut() {
        return mWriteTimeOut;
    }

    public boolean isLogToFile() {
        return isLogToFile;
    }
}
}

package com.iqiyi.acg.comic.creader.core;

/**
 * Description: 重试时回调
 */
public interface ReaderAdapterRetryCallback {
    /**
     * 重试回调
     * @param callerType 调用方类型
     * @param errcode 错误码
     * @param message 错误信息
     */
    void onRetry(String callerType, int errcode, String message);
}

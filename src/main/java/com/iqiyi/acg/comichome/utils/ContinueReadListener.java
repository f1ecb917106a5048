/*
 * Callback for continue-reading data: a result on success, or the error.
 */
package com.iqiyi.acg.comichome.utils;

/**
 * 监听继续阅读接口的回调监听事件
 */
public interface ContinueReadListener {
    void onGetContinueReadDataSuccess(ABTestManager.AbTestResult result);

    void onGetContinueReadDataFailed(Throwable errorInfo);
}

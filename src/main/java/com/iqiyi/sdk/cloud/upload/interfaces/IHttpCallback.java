/*
 * Receives one HTTP request's response, its failure code and message, or a progress value.
 */
package com.iqiyi.sdk.cloud.upload.interfaces;

/**
 * 上传接口回调接口
 */
public interface IHttpCallback<T> {

    void onSuccess(T response);

    void onFail(int errorCode, String errorMessage);

    void onProgress(int response);
}

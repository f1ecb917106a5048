/*
 * An upload request that callers start and can cancel.
 */
package com.iqiyi.sdk.cloud.upload.interfaces;

/**
 * 上传请求接口
 */
public  interface UploadRequest {

    void start();
    void cancelRequest();
}

/*
 * Single-method contract for an object that starts its own upload request.
 */
package com.iqiyi.sdk.cloud.upload.interfaces;

/**
 * 发起请求，真实的请求执行者
 */
public interface IUploadRequest {
    void doRequest();
}

/*
 * Reports a finished upload's data and result together with its accumulated log text; the error
 * variant also carries the error code.
 */
package com.iqiyi.sdk.cloud.upload.interfaces;

import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

/**
 * 上传结果监听
 */

public interface UploadListener {

    void onUploadSuccess(UploadData data,UploadResult result,String logInfo);
    void onUploadError(UploadData data,UploadResult result,String logInfo,int errCode);
}

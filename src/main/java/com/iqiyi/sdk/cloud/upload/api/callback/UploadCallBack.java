package com.iqiyi.sdk.cloud.upload.api.callback;

import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

/**
 * The answer of one upload task: its progress (percent), then the file's result or the failure's
 * code and message. The service calls it on the main thread.
 */
public interface UploadCallBack {
    void onSuccess(UploadData uploadData, UploadResult uploadResult);

    void onProgress(int progress);

    void onFail(int errorCode, String errorMsg);
}

package com.iqiyi.sdk.cloud.upload.interfaces;

import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

public interface IRequestStatus {

    /**
     * 通知上传完成
     * @param data 上传文件的信息，即原始数据
     * @param result 上传完成的结果
     * @param info 上传时产生的信息
     */
    void onUploadFinished(UploadData data, UploadResult result, String info);

    /**
     * 通知上传失败
     * @param data 上传文件的信息，即原始数据
     * @param result 上传完成的结果
     * @param msg 上传时产生的信息
     * @param prgoress 上传失败时的进度
     */
    void onUploadFailed(UploadData data, UploadResult result, String msg, int prgoress);
}

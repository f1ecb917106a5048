package com.iqiyi.sdk.cloud.upload.api.observer;

/**
 * description：上传任务状态观察者
 */
public interface UploadStateObserver<T> {

    /**
     * 准备上传
     */
    void onPrepareUpload(T data);

    /**
     * 开始上传回调
     */
    void onStartUpload(T data);

    /**
     * 上传进度回调
     *
     * @param progress 进度
     */
    void onUploadingProgress(T data, int progress);

    /**
     * 上传完成回调
     */
    void onFinishUpload(T data);

    /**
     * 上传暂停回调
     */
    void onPauseUpload(T data);

    /**
     * 上传错误回调
     *
     * @param errorCode 错误码
     */
    void onErrorUpload(T data, int errorCode);

    /**
     * 上传删除通知回调
     */
    void onDeleteUpload(T data);

}

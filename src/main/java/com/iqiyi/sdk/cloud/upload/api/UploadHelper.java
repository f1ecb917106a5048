package com.iqiyi.sdk.cloud.upload.api;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.sdk.cloud.upload.api.callback.UploadCallBack;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.interfaces.UploadRequest;
import com.iqiyi.sdk.cloud.upload.service.LargeRequest;
import com.iqiyi.sdk.cloud.upload.service.SmallRequest;
import com.iqiyi.sdk.cloud.upload.service.thread.UploadThreadManager;
import com.iqiyi.sdk.cloud.upload.util.FileUtils;

/**
 * The upload SDK's entry: each task goes out on the upload threads, as one request for a file
 * below the size threshold (SmallRequest), or in pieces above it (LargeRequest, which can resume
 * when the task's strategy asks for it). Results reach the task's callback on the main thread.
 */
public class UploadHelper {

    private static final String TAG = "UploadHelper";

    /**
     * Files of this size or more are uploaded in pieces (the app sets 200 MB before each upload).
     */
    private static volatile long fileThreshold = 200L * 1024 * 1024;

    private UploadHelper() {
    }

    public static UploadHelper getInstance() {
        return Holder.INSTANCE;
    }

    public static void setFileThreshold(long threshold) {
        fileThreshold = threshold;
    }

    /**
     * A task without context or data is not started; the requests themselves report a wrong
     * parameter, a missing file or an empty one to the callback.
     */
    public void addTask(Context context, UploadData data, UploadCallBack callBack) {
        if (context == null || data == null) {
            LogUtils.loge(TAG, "addTask: no context or upload data");
            return;
        }
        long size = data.getFileSize() > 0 ? data.getFileSize() : FileUtils.getFileSize(data.getLocalfilePath());
        StringBuilder log = new StringBuilder();
        if (!TextUtils.isEmpty(data.getExtraLog())) {
            log.append(data.getExtraLog()).append("\n");
        }
        final UploadRequest request = size >= fileThreshold
                ? new LargeRequest(context, data, log, callBack, null)
                : new SmallRequest(context, data, log, callBack, null);
        LogUtils.logd(TAG, "addTask: size " + size + ", threshold " + fileThreshold + ", "
                + request.getClass().getSimpleName());
        UploadThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                request.start();
            }
        });
    }

    private static class Holder {
        private static final UploadHelper INSTANCE = new UploadHelper();
    }
}

/*
 * Uploads a list of items in parallel through AcgUploadHelper and reports a combined result to an
 * UploadListener. start skips a null or empty list, and startUpload resets the per-run arrays and
 * queues one task per item. Each callback writes only to its own slot, chosen by index. Progress
 * is the mean of all slots and is posted to the main thread. Success fires once, when every task
 * has returned a non-null result, with results in input order, and each failing task reports its
 * own onFail.
 */
package com.velreren.imsdk.upload;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.upload.AcgUploadHelper;
import com.iqiyi.sdk.cloud.upload.api.callback.UploadCallBack;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;
import com.iqiyi.x_imsdk.core.utils.IMLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadHelper2 {

    /**
     * Copied into every UploadData before it is queued.
     */
    private boolean usingEdgeUpload = false;

    /**
     * Counts tasks that returned a non-null result; reaching the list size means all are done.
     */
    private int uploadedCount;

    private int[] progressArray; // 每个任务的进度

    private UploadResult[] uploadResults;

    private List<UploadResult> resultList;

    private UploadListener listener;

    private List<UploadData> uploadDataList;

    public UploadHelper2(List<UploadData> uploadDataList, UploadListener listener, boolean usingEdgeUpload) {
        IMLog.log("IMUploadHelper", " init UploadHelper isUsingEdgeUpload", usingEdgeUpload);
        this.uploadDataList = uploadDataList;
        this.listener = listener;
        this.usingEdgeUpload = usingEdgeUpload;
    }

    private synchronized void notifyProgress(final int progress) {
        // Posting to the main thread makes the listener's onProgress run there, whatever thread
        // the upload callback used.
        MainThreadHandler.getInstance().post(() -> {
            if (listener != null) {
                IMLog.log("IMUploadHelper", "onUploadComplete + progress ", progress);
                listener.onProgress(progress);
            }
        });
    }

    private void startUpload() {
        uploadedCount = 0;
        final int size = uploadDataList.size();
        // Both arrays are recreated and sized to the list on each run, so a second start discards
        // earlier slots.
        uploadResults = new UploadResult[size];
        progressArray = new int[size];
        resultList = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            UploadData uploadData = uploadDataList.get(i);
            uploadData.setUsingEdgeUpload(usingEdgeUpload);
            // A fixed copy of i, so each callback writes only its own slot.
            final int index = i;
            AcgUploadHelper.getInstance().addUploadTask(AppGlobals.appContext, uploadData, new UploadCallBack() {
                @Override
                public void onSuccess(UploadData uploadData, UploadResult uploadResult) {
                    // A null result is neither stored nor counted, so that task keeps onSuccess
                    // from firing.
                    if (uploadResult != null) {
                        uploadResults[index] = uploadResult;
                        uploadedCount++;
                        if (uploadedCount == size) {
                            IMLog.log("IMUploadHelper", "onFinishUpload done ,setProgress 100");
                            // 全部上传成功了
                            resultList = Arrays.asList(uploadResults);
                            listener.onSuccess(resultList);
                        }
                    }
                }

                @Override
                public void onProgress(int i) {
                    IMLog.log("IMUploadHelper", "onProgress: ", i);
                    progressArray[index] = i;
                    int p = 0;
                    for (int j = 0; j < size; ++j) {
                        // The shares are summed first, then divided by size with integer division.
                        // Example: two tasks at 100 and 50 give 150 / 2 = 75.
                        p += progressArray[j];
                    }
                    notifyProgress(p / size);
                }

                @Override
                public void onFail(int i, String s) {
                    // Unlike progress, failure and success are delivered directly on the thread
                    // that invokes the upload callback.
                    if (listener != null) {
                        // Codes 205 and 101 map to fixed keys; any other code is reported as -1
                        // with a generic network message.
                        String message = getErrorMessage(i);
                        if (TextUtils.isEmpty(message)) {
                            listener.onFail(-1, "啊喔，网络不给力呀..");
                        } else {
                            listener.onFail(i, message);
                        }
                    }
                }
            });
        }
    }

    public void start() {
        if (null == uploadDataList || uploadDataList.size() == 0) {
            return;
        }
        startUpload();
    }

    private String getErrorMessage(int i) {
        String message = "";
        if(i==205) {
            //视频上传受限
            IMLog.log("getErroMessage isVideoLimited");
            message = "V_UPLOAD_LIMIT";
        } else if(i==101) {
            //文件大小有问题
            message = "FILE_SIZE_ERROR";
        }
        return message;
    }

    /**
     * Receives the outcome of one UploadHelper2 run.
     */
    public interface UploadListener {
        void onSuccess(List<UploadResult> uploadResultList);

        void onProgress(int progress);

        void onFail(int resCode, String msg);
    }
}

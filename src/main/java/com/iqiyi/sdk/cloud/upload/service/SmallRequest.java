/*
 * Uploads one local file in a single HTTP POST and reports the outcome to an upload callback, an
 * optional listener, the shared upload state observable and the statistics helpers. start checks
 * the input, builds query parameters for either the edge endpoint or the common small-file
 * endpoint, and sends the request tagged with this instance's requestTag so that cancelRequest can
 * find it. Every failure goes through postOnMainFailed, which may call start again with the edge
 * endpoint switched off until the retry budget is used up; success goes through postOnMainSuccess.
 * Callback methods are posted through MainThreadExecutor, while the listener is called directly on
 * the reporting thread.
 */
package com.iqiyi.sdk.cloud.upload.service;


import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.sdk.cloud.upload.api.callback.UploadCallBack;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;
import com.iqiyi.sdk.cloud.upload.api.observer.UploadStateObservable;
import com.iqiyi.sdk.cloud.upload.http.consts.HttpConst;
import com.iqiyi.sdk.cloud.upload.http.consts.HttpMethod;
import com.iqiyi.sdk.cloud.upload.http.entity.RequestParams;
import com.iqiyi.sdk.cloud.upload.interfaces.IHttpCallback;
import com.iqiyi.sdk.cloud.upload.interfaces.UploadListener;
import com.iqiyi.sdk.cloud.upload.interfaces.UploadRequest;
import com.iqiyi.sdk.cloud.upload.service.thread.DataRunnable;
import com.iqiyi.sdk.cloud.upload.http.UploadClient;
import com.iqiyi.sdk.cloud.upload.service.thread.MainThreadExecutor;
import com.iqiyi.sdk.cloud.upload.util.ApplicationUtils;
import com.iqiyi.sdk.cloud.upload.util.FileUtils;
import com.iqiyi.sdk.cloud.upload.util.UploadUtils;

import okhttp3.Call;
import okhttp3.Dispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallRequest implements UploadRequest {

    /**
     * Attempts left. It starts at 2 and drops by one on each server reply, so a failing first
     * reply leaves 1 and triggers a retry, and a failing second reply leaves 0 and ends the
     * request.
     */
    private int retryCount;
    private int progress;
    private UploadData uploadData;
    private Context context;

    private UploadCallBack callback;

    /**
     * Chooses the endpoint in start. postOnMainFailed clears it before a retry, so the second
     * attempt goes to the common endpoint.
     */
    private boolean useEdgeUpload;
    /**
     * A fresh object for each instance, passed to sendAsyRequest and compared with call tags in
     * cancelRequest, so only this request's calls are cancelled.
     */
    private Object requestTag;
    private long startTime, endTime;
    private UploadResult uploadResult;

    /**
     * Supplied by the caller and appended to in place across all attempts, so the caller sees
     * every entry; it may be null, in which case nothing is logged.
     */
    private StringBuilder logBuilder;

    private UploadListener listener;

    public SmallRequest(Context context, UploadData uploadData, StringBuilder builder, UploadCallBack callBack, UploadListener listener) {
        requestTag = new Object();
        // Keeps only the application context, so the request does not hold on to a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        this.uploadData = uploadData;
        this.callback = callBack;
        uploadResult = new UploadResult();
        retryCount = 2;
        useEdgeUpload = uploadData != null && uploadData.isUsingEdgeUpload();
        this.logBuilder = builder;
        this.listener = listener;
    }

    @Override
    public void cancelRequest() {
        Dispatcher dispatcher = UploadClient.getInstance().dispatcher();
        // Holding the dispatcher lock across both scans keeps a call from moving from the queue to
        // the running list between them and escaping cancellation.
        synchronized (dispatcher) {
            for (Call call : dispatcher.queuedCalls()) {
                if (requestTag.equals(call.request().tag()))
                    call.cancel();
            }
            for (Call call : dispatcher.runningCalls()) {
                if (requestTag.equals(call.request().tag()))
                    call.cancel();
            }
        }
    }

    private void postProgress() {
        // The observable receives the current field value; the callback gets the same value boxed
        // into the runnable at post time, so later updates to progress cannot change what the main
        // thread reports.
        UploadStateObservable.getInstance().onProgressUpload(uploadData.getObserverKey(), uploadResult, progress);
        MainThreadExecutor.getInstance().post(new DataRunnable<Integer>(Integer.valueOf(progress)) {
            @Override
            public void run() {
                callback.onProgress(getData().intValue());
            }
        });
    }

    private void postOnMainSuccess() {
        endTime = System.currentTimeMillis();
        uploadResult.setUploadEndTime(endTime);
        // Speed uses the size declared in uploadData, not the size measured from the file in
        // start.
        uploadResult.setUploadSpeed(calculateSpeed(uploadData.getFileSize()));
        appendLog("SmallRequest: postOnMainSuccess, " + uploadResult.toString());
        UploadStateObservable.getInstance().onFinishUpload(uploadData.getObserverKey(), uploadResult);
        UploadUtils.uploadUserMetaInfo(context, uploadData, uploadResult); //上传统计
        UploadUtils.sendUploadPingback(uploadData, uploadResult, true, false, 0);
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(uploadData, uploadResult);
            }
        });
        // The listener runs synchronously on the current thread, possibly before the posted
        // callback has run.
        if (null != listener)
            listener.onUploadSuccess(uploadData, uploadResult, getLogString());
    }

    public String getLogString() {
        if (logBuilder != null)
            return logBuilder.toString();
        return "";
    }

    @Override
    public void start() {
        appendLog("SmallRequest: doRequest, " + uploadData.toString());

        // This runs on every attempt, so a retry reports a new start and resets startTime, and the
        // speed then covers only the last attempt.
        UploadStateObservable.getInstance().onStartUpload(uploadData.getObserverKey(), uploadResult);

        startTime = System.currentTimeMillis();
        uploadResult.setUploadStartTime(startTime);


        // Input errors set retryCount to 0 so postOnMainFailed reports them at once instead of
        // sending again.
        if (context == null || callback == null || TextUtils.isEmpty(uploadData.getLocalfilePath()) ||
                TextUtils.isEmpty(uploadData.getFileType())) {
            retryCount = 0;
            postOnMainFailed(102, "传参错误");
            LogUtils.loge("SmallRequest", "some needed params are empty");
            appendLog("SmallRequest" + "some needed params are empty");
            return;
        }
        uploadResult.setFilePath(uploadData.getLocalfilePath());
        uploadResult.setObserverKey(uploadData.getObserverKey());

        //初始化进度
        progress = 0;
        // Progress is reset to 0 on each attempt, before the file checks can fail.
        postProgress();

        //判断上传文件是否存在
        if (!FileUtils.isFile(uploadData.getLocalfilePath())) {
            retryCount = 0;
            postOnMainFailed(104, "文件不存在");
            LogUtils.loge("SmallRequest", "file does not exist");
            appendLog("SmallRequest:" + "file does not exist");
            return;
        }

        //判断上传文件的大小
        long fileSize = FileUtils.getFileSize(uploadData.getLocalfilePath());
        // Zero-byte and unreadable sizes are rejected here; the measured size is used only for
        // this check.
        if (fileSize <= 0) {
            retryCount = 0;
            postOnMainFailed(101, "文件大小错误");
            LogUtils.loge("SmallRequest", "file size invalid");
            appendLog("SmallRequest:" + "file size invalid");
            return;
        }
        RequestParams params;
        if (useEdgeUpload) {
            // The edge endpoint takes file_size, file_name and description; file_name and
            // description fall back to a fixed placeholder text when uploadData leaves them empty.
            params = new RequestParams("https://edge-upload.example/share_upload", HttpMethod.POST, context);
            params.addQueryParam("file_size", ApplicationUtils.getNotNullValue(String.valueOf(uploadData.getFileSize())));
            String file_name = "分享视频";
            if (!TextUtils.isEmpty(uploadData.getFileName())){
                file_name = uploadData.getFileName();
            }
            String file_desp = "分享视频";
            if (!TextUtils.isEmpty(uploadData.getFileDescription())){
                file_desp = uploadData.getFileDescription();
            }
            params.addQueryParam("file_name", file_name);
            params.addQueryParam("description", file_desp);
        } else {
            params = new RequestParams(HttpConst.COMMON_SMALL_FILE_UPLOAD_URL, HttpMethod.POST, context);
        }
        // access_token is sent only when present, while the fields below are always sent and
        // passed through getNotNullValue.
        if (!TextUtils.isEmpty(uploadData.getAccessToken())) {
            params.addQueryParam("access_token", ApplicationUtils.getNotNullValue(uploadData.getAccessToken()));
        }
        params.addQueryParam("role", ApplicationUtils.getNotNullValue(uploadData.getRole()));
        // In the lines below, share_type defaults to public and share_expire to 0 when empty, and
        // file_md5 is computed again from the local file on every attempt.
        params.addQueryParam("auth_token", ApplicationUtils.getNotNullValue(uploadData.getAuthToken()));
        //file_type
        params.addQueryParam("file_type", ApplicationUtils.getNotNullValue(uploadData.getFileType()));
        //share_type
        params.addQueryParam("share_type", TextUtils.isEmpty(uploadData.getShareType()) ? "public" : uploadData.getShareType());
        //share_expire
        params.addQueryParam("share_expire", ApplicationUtils.getNotNullValue(TextUtils.isEmpty(uploadData.getShareExpire()) ? "0" : uploadData.getShareExpire()));
        //file_md5
        params.addQueryParam("file_md5", ApplicationUtils.getNotNullValue(FileUtils.getfileMD5(uploadData.getLocalfilePath())));
        //business_type
        params.addQueryParam("business_type", ApplicationUtils.getNotNullValue(uploadData.getBusiType()));

        params.addQueryParam("wsc_dfp", ApplicationUtils.getNotNullValue(uploadData.getDeviceFingerPrint()));
        params.addQueryParam("wsc_did", ApplicationUtils.getNotNullValue(uploadData.getDeviceId()));
        params.addQueryParam("wsc_filename", ApplicationUtils.getNotNullValue(uploadData.getFileName()));
        // file_id and slide_token are optional and are sent only when not empty.
        if (!TextUtils.isEmpty(uploadData.getFileId())) {
            params.addQueryParam("file_id", uploadData.getFileId());
        }
        if (!TextUtils.isEmpty(uploadData.getSlideToken())) {
            params.addQueryParam("slide_token", uploadData.getSlideToken());
        }

        // The local file itself is attached as the request body.
        params.addEntityFileParam(null, ApplicationUtils.getNotNullValue(uploadData.getLocalfilePath()));


        //开启上传
        UploadClient.sendAsyRequest(requestTag, params, new IHttpCallback<String>() {

            @Override
            public void onSuccess(String response) {
                // Every reply, parsed or failed, uses up one attempt before the outcome is routed.
                retryCount--;
                try {
                    LogUtils.logi("SmallRequest", "upload file response: " + response);
                    appendLog("SmallRequest:" + "upload file response: " + response);
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    String data = object.optString("data");
                    // A00000 is the only code treated as success. If data is missing, optString
                    // returns an empty string, new JSONObject then throws, and the catch reports
                    // error 203.
                    if ("A00000".equals(code)) {
                        LogUtils.logi("SmallRequest", "upload file success ");
                        appendLog("SmallRequest:" + "upload file success");
                        JSONObject resultObj = new JSONObject(data);
                        String fileID = resultObj.optString("file_id", "");
                        String swiftURL = resultObj.optString("file_path", "");
                        String innerURL = resultObj.optString("httpInnerUrl", "");
                        uploadResult.setFileID(fileID);
                        uploadResult.setSwiftURL(swiftURL);
                        uploadResult.setInnerURL(innerURL);
                        // When share URLs are checked, both share_url and file_id must be present;
                        // otherwise only file_id is required.
                        if (uploadData.isCheckShareUrl()) {
                            String shareURL = resultObj.optString("share_url", "");
                            uploadResult.setShareURL(shareURL);
                            if (TextUtils.isEmpty(shareURL) || TextUtils.isEmpty(fileID)) {
                                // Error 203 is not excluded from retry, so an incomplete first
                                // reply is sent once more.
                                postOnMainFailed(203, response);
                                return;
                            }
                        } else {
                            if (TextUtils.isEmpty(fileID)) {
                                postOnMainFailed(203, response);
                                return;
                            }
                        }
                        postOnMainSuccess();
                    } else if ("A00018".equals(code)
                            || "A00001".equals(code)) {
                        LogUtils.loge("SmallRequest", "upload limit error");
                        // 205 is the one error code for which postOnMainFailed never retries.
                        postOnMainFailed(205, "upload limited");
                    } else if ("A00031".equals(code)) {
                        LogUtils.loge("SmallRequest", "MD5 check error");
                        postOnMainFailed(213, "md5check failed");
                    } else if ("A21332".equals(code)
                            || "Q00001".equals(code)) {
                        LogUtils.loge("SmallRequest", "accesstoken is invalid");
                        postOnMainFailed(207, response);
                    } else if ("A21327".equals(code)) {
                        LogUtils.loge("SmallRequest", "accesstoken is expired");
                        postOnMainFailed(206, response);
                    }else if ("A00010".equals(code)
                            || "A00012".equals(code)) {
                        LogUtils.loge("SmallRequest", "miss role params for  paopao");
                        postOnMainFailed(102, response);
                    } else if ("Q10002".equals(code)){
                        LogUtils.loge("SmallRequest", "high risk user");
                        postOnMainFailed(214, "high risk error" + response);
                    } else if ("Q10001".equals(code)){
                        LogUtils.loge("SmallRequest", "high risk error user");
                        postOnMainFailed(215, "high risk error" + response);
                    } else {
                        LogUtils.loge("SmallRequest", "unknown response  error");
                        // Any code not matched above ends up as error 212 with the raw response.
                        postOnMainFailed(212, response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.loge("SmallRequest", "parse response data error");
                    // Unparseable replies become error 203 with the raw response, and are retried
                    // like any other failure.
                    postOnMainFailed(203, response);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                retryCount--;
                LogUtils.loge("SmallRequest", "upload file response failed");
                appendLog("SmallRequest:" + "upload file response failed: " + errorMessage);
                // Transport failures pass their own error code through unchanged.
                postOnMainFailed(errorCode, errorMessage);
            }

            @Override
            public void onProgress(int response) {
                // The field is updated before posting, so the observable sees the latest value.
                progress = response;
                postProgress();
            }
        });
    }

    /**
     * Bytes per elapsed millisecond, truncated: a size of 5000000 over 2000 ms gives 2500. A zero
     * or negative elapsed time gives 0 rather than dividing by zero.
     */
    private long calculateSpeed(long fileSize) {
        long costTime = endTime - startTime;
        if (costTime > 0)
            return fileSize / costTime;
        return 0;
    }

    private void postOnMainFailed(final int errorCode, final String errorMsg) {
        appendLog("SmallRequest: postOnMainFailed, errorCode = " + errorCode + ",errorMsg = " + errorMsg);
        // Code 205 skips the retry even while attempts remain; every other code retries while
        // retryCount is above 0.
        boolean tokenIsExpire = (errorCode == 205);
        if (!tokenIsExpire && retryCount > 0) {
            // Edge uploads fall back to the common endpoint for the retry.
            if (uploadData.isUsingEdgeUpload()) {
                useEdgeUpload = false;
            }
            // The retry re-enters start on the same instance and thread, reusing requestTag,
            // logBuilder and uploadResult.
            start();
            return;
        }
        // Reached only when no retry happens, so the observer, callback and listener hear about
        // the failure exactly once.
        endTime = System.currentTimeMillis();
        uploadResult.setUploadEndTime(endTime);
        UploadStateObservable.getInstance().onErrorUpload(uploadData.getObserverKey(), uploadResult, errorCode);
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The null check matters for the input-error path, which reaches this point even
                // when callback is null.
                if (callback != null)
                    callback.onFail(errorCode, errorMsg);
            }
        });
        appendLog("SmallRequest: postOnMainFailed final, errorCode = " + errorCode + ",errorMsg = " + errorMsg);
        if (null != listener)
            listener.onUploadError(uploadData, uploadResult, getLogString(), errorCode);
    }

    /**
     * Each entry is written as [time-uid] message followed by a newline; nothing is recorded when
     * no builder was given.
     */
    private void appendLog(String log) {
        if (logBuilder != null)
            logBuilder.append("[").append(UploadUtils.getCurrentTime()).append("-").append(uploadData.getUid()).append("] ")
                    .append(log).append("\n");
    }
}

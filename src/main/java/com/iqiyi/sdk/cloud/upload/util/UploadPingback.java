/*
 * Reports the outcome of one file upload as a statistics ping. Callers fill the string fields
 * through chained setters, usually from UploadUtils.sendUploadPingback, and then call send() once.
 * send() turns each non-empty field into a query parameter of a GET request and fires it
 * asynchronously through UploadClient, only logging whether delivery worked. The static
 * getPingbackErrorCode translates the SDK's local integer error codes into the string codes placed
 * in the errorCode field.
 */
package com.iqiyi.sdk.cloud.upload.util;

import com.iqiyi.commom.log.LogUtils;

import android.text.TextUtils;

import com.iqiyi.sdk.cloud.upload.http.UploadClient;
import com.iqiyi.sdk.cloud.upload.http.consts.HttpMethod;
import com.iqiyi.sdk.cloud.upload.http.entity.RequestParams;
import com.iqiyi.sdk.cloud.upload.interfaces.IHttpCallback;

public class UploadPingback {
    /**
     * Fixed value sent under key t on every ping; no setter changes it.
     */
    private String t = "520000";
    private String p1;
    private String deviceId;
    private String uid;
    private String busiv;
    private String fileId;
    private String fileType;
    /*
     * 文件以k为单位
     * */
    private String filesize;
    private String net;
    private String speed;
    private String maxBlockSize;
    private String minBlockSize;
    //最大并发线程数
    private String threadCount;
    private String pointType;
    /**
     * 0表示直传
     * 1表示分块上传
     **/
    private String uploadFileType;
    private String uploadType;
    private String fromType;
    private String fromSubType;
    private String fromSource;
    //断点次数
    private String resumeCount;
    /*
     * 1表示成功
     * 0表示 失败
     * */
    private String isSuccess;
    private String errorCode;

    /**
     * Each setter stores the string as given and returns this so calls can be chained; nothing is
     * checked until send().
     */
    public UploadPingback setP1(String p1) {
        this.p1 = p1;
        return this;
    }

    public UploadPingback setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public UploadPingback setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public UploadPingback setBusiv(String busiv) {
        this.busiv = busiv;
        return this;
    }

    public UploadPingback setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public UploadPingback setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public UploadPingback setFilesize(String filesize) {
        this.filesize = filesize;
        return this;
    }

    public UploadPingback setNet(String net) {
        this.net = net;
        return this;
    }

    public UploadPingback setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public UploadPingback setThreadCount(String threadCount) {
        this.threadCount = threadCount;
        return this;
    }

    public UploadPingback setPointType(String pointType) {
        this.pointType = pointType;
        return this;
    }

    public UploadPingback setUploadFileType(String uploadFileType) {
        this.uploadFileType = uploadFileType;
        return this;
    }

    public UploadPingback setUploadType(String uploadType) {
        this.uploadType = uploadType;
        return this;
    }

    public UploadPingback setFromType(String fromType) {
        this.fromType = fromType;
        return this;
    }

    public UploadPingback setFromSubType(String fromSubType) {
        this.fromSubType = fromSubType;
        return this;
    }

    public UploadPingback setFromSource(String fromSource) {
        this.fromSource = fromSource;
        return this;
    }

    public UploadPingback setResumeCount(String resumeCount) {
        this.resumeCount = resumeCount;
        return this;
    }

    public UploadPingback setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
        return this;
    }

    public UploadPingback setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     * Maps each field to its query key, skipping null or empty values, so a field that was never
     * set is left out of the URL rather than sent as an empty parameter.
     */
    public void send() {
        // The check only logs: when busiv is empty an error line is written, but the request is
        // still built and sent.
        if (!paramCheck()) {
            LogUtils.loge("pingback params error, uid is empty");
        }
        RequestParams pingbackParams = new RequestParams("http://pingback.example/pop", HttpMethod.GET);
        // Because t always has a value, the request carries at least this parameter even if
        // nothing else was set.
        addNoEmptyParams(pingbackParams, "t", t);
        addNoEmptyParams(pingbackParams, "p1", p1);
        addNoEmptyParams(pingbackParams, "u", deviceId);
        addNoEmptyParams(pingbackParams, "pu", uid);
        addNoEmptyParams(pingbackParams, "popv", busiv);
        addNoEmptyParams(pingbackParams, "file_id", fileId);
        addNoEmptyParams(pingbackParams, "file_type", fileType);
        addNoEmptyParams(pingbackParams, "file_size", filesize);
        addNoEmptyParams(pingbackParams, "net", net);
        addNoEmptyParams(pingbackParams, "speed", speed);
        addNoEmptyParams(pingbackParams, "max_block_size", maxBlockSize);
        addNoEmptyParams(pingbackParams, "min_block_size", minBlockSize);
        addNoEmptyParams(pingbackParams, "thread_count", threadCount);
        addNoEmptyParams(pingbackParams, "point_type", pointType);
        addNoEmptyParams(pingbackParams, "upload_file_type", uploadFileType);
        addNoEmptyParams(pingbackParams, "upload_type", uploadType);
        addNoEmptyParams(pingbackParams, "from_type", fromType);
        addNoEmptyParams(pingbackParams, "from_sub_type", fromSubType);
        addNoEmptyParams(pingbackParams, "from_source", fromSource);
        addNoEmptyParams(pingbackParams, "resume_count", resumeCount);
        addNoEmptyParams(pingbackParams, "success", isSuccess);
        addNoEmptyParams(pingbackParams, "ercode", errorCode);
        // Sent asynchronously with a null first argument. Success and failure are only logged, so
        // a lost ping is never retried and never reaches the caller.
        UploadClient.sendAsyRequest(null, pingbackParams, new IHttpCallback() {
            @Override
            public void onSuccess(Object t) {
                LogUtils.loge("UploadPingback", "upload pingback send success!");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                LogUtils.loge("UploadPingback", "upload pingback send failed!");
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Returns true only when busiv is non-empty; no other field is inspected.
     */
    private boolean paramCheck() {
        return !TextUtils.isEmpty(busiv);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either value drops the key entirely.
     */
    private void addNoEmptyParams(RequestParams params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.addQueryParam(key, value);
        }
    }

    /**
     * 本地错误码映射Pingback错误码
     **/
    public static String getPingbackErrorCode(int errorCode) {
        // Several local codes share one reported code: 202 and 203 both give "201", and 204 and
        // 207 both give "104". Any code not listed, for example 0 or 500, falls to the default
        // "100", the same value returned for 212. Example: a local 205 is reported as "101".
        switch (errorCode) {
            case 101:
                return "302";
            case 102:
                return "109";
            case 104:
                return "301";
            case 107:
                return "303";
            case 108:
                return "999";
            case 203:
                return "201";
            case 204:
                return "104";
            case 205:
                return "101";
            case 206:
                return "103";
            case 208:
                return "202";
            case 209:
                return "203";
            case 202:
                return "201";
            case 207:
                return "104";
            case 212://获取文件ID 返回本地错误码
                return "100";
            case 213:
                return "102";
            case 214://获取相册文件 返回本地错误码
                return "110";
            case 215://拷贝文件 返回本地错误码
                return "111";
            default:
                return "100";
        }
    }
}

/*
 * Static helpers for the upload flow. They build the request parameters that obtain a file id and
 * that finish a split upload. They assemble device and file metadata into JSON and POST it
 * asynchronously through UploadClient's OkHttp client. They fill an UploadPingback from the
 * upload's data and result and send it. They also format timestamps and stack traces for logging.
 */
package com.iqiyi.sdk.cloud.upload.util;

import com.iqiyi.commom.log.LogUtils;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.iqiyi.sdk.cloud.upload.api.consts.BusinessType;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadData;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;
import com.iqiyi.sdk.cloud.upload.data.entity.UploadMeta;
import com.iqiyi.sdk.cloud.upload.http.UploadClient;
import com.iqiyi.sdk.cloud.upload.http.consts.HttpConst;
import com.iqiyi.sdk.cloud.upload.http.consts.HttpMethod;
import com.iqiyi.sdk.cloud.upload.http.entity.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadUtils {
    /**
     * One formatter is shared by all callers. SimpleDateFormat keeps mutable state, so
     * getCurrentTime locks on it.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Returns null for null input. Otherwise the GET always carries the token, role, file type,
     * size, share type, share expiry and business type. Optional keys are added only when their
     * source values are non-empty.
     */
    public static RequestParams getRequestUploadParams(UploadData uploadData) {
        if (uploadData == null) {
            return null;
        }

        RequestParams requestParams = new RequestParams(HttpConst.GET_FILE_ID_FOR_LARGE_FILE, HttpMethod.GET);
        requestParams.addQueryParam("access_token", uploadData.getAccessToken());
        requestParams.addQueryParam("auth_token", uploadData.getAuthToken());
        requestParams.addQueryParam("role", uploadData.getRole());
        requestParams.addQueryParam("file_type", uploadData.getFileType());
        requestParams.addQueryParam("file_size", String.valueOf(uploadData.getFileSize()));
        //云盘分享类型，默认为public
        requestParams.addQueryParam("yunpan_share_type", TextUtils.isEmpty(uploadData.getShareType()) ? "public" : uploadData.getShareType());
        //分享时长，默认为0
        requestParams.addQueryParam("yunpan_share_expire", TextUtils.isEmpty(uploadData.getShareExpire()) ? "0" : uploadData.getShareExpire());
        requestParams.addQueryParam("yunpan_business_type", uploadData.getBusiType());

        // The three wsc_ parameters travel together and only when a device fingerprint exists.
        // Their values go through getNotNullValue before being added.
        if (!TextUtils.isEmpty(uploadData.getDeviceFingerPrint())) {
            requestParams.addQueryParam("wsc_filename", ApplicationUtils.getNotNullValue(uploadData.getFileName()));
            requestParams.addQueryParam("wsc_dfp", ApplicationUtils.getNotNullValue(uploadData.getDeviceFingerPrint()));
            requestParams.addQueryParam("wsc_did", ApplicationUtils.getNotNullValue(uploadData.getDeviceId()));
        }

        // A known file id is passed along. Without one, the key is omitted.
        if (!TextUtils.isEmpty(uploadData.getFileId())) {
            requestParams.addQueryParam("file_id", uploadData.getFileId());
        }

        //防刷接入
        if (!TextUtils.isEmpty(uploadData.getSlideToken())) {
            requestParams.addQueryParam("slide_token", uploadData.getSlideToken());
        }
        return requestParams;
    }

    /**
     * Role 1 selects the PGC finish endpoint, which receives only file_id. Any other role, for
     * example 0 or 2, uses the regular endpoint and also sends auth_token.
     */
    public static RequestParams getFinishUploadParams(String authToken, String fileId, int role) {
        boolean isPGC = role == 1;
        RequestParams requestParams = new RequestParams(isPGC ? HttpConst.FINISH_SPLIT_UPLOAD_FOR_PGC : HttpConst.FINISH_SPLIT_UPLOAD, HttpMethod.GET);
        if (isPGC) {
            requestParams.addQueryParam("file_id", fileId);
        } else {
            requestParams.addQueryParam("auth_token", authToken);
            requestParams.addQueryParam("file_id", fileId);
        }
        return requestParams;
    }

    public static String getCurrentTime() {
        // Locking on the shared formatter keeps concurrent callers from corrupting its internal
        // calendar.
        synchronized (sdf) {
            return sdf.format(new Date(System.currentTimeMillis()));
        }
    }

    /**
     * Builds a single UploadMeta JSON object. The file name is the last path segment of filePath;
     * the file itself is not opened.
     */
    public static String buildUserMetaInfo(Context context, String fileId, String filePath, String fileType, String title, String description, String st, String istr) {
        File file = new File(filePath);
        String fileName = file.getName();
        UploadMeta uploadMeta = new UploadMeta();
        // When no location is available, longitude and latitude are sent as empty strings instead
        // of failing.
        Location location = ApplicationUtils.getLocation(context);
        uploadMeta.setWsc_file_id(fileId);
        uploadMeta.setWsc_lgt(location == null ? "" : String.valueOf(location.getLongitude()));//经度
        uploadMeta.setWsc_ltt(location == null ? "" : String.valueOf(location.getLatitude()));//纬度
        uploadMeta.setWsc_tt(ApplicationUtils.isPad(context) ? "03" : "02");//确认是平板还是手机
        uploadMeta.setWsc_ost("14");//系统类型写死14
        uploadMeta.setWsc_osl(ApplicationUtils.isZh(context) ? "中文" : "英文");//逻辑系统语言
        uploadMeta.setWsc_st(st);
        uploadMeta.setWsc_sm(ApplicationUtils.getMacAddr());//MAC地址
        uploadMeta.setWsc_istr(istr);
        uploadMeta.setWsc_sid(ApplicationUtils.getCellId(context));//sid
        uploadMeta.setWsc_cc(ApplicationUtils.getCellLac(context));//cc
        uploadMeta.setWsc_isc(ApplicationUtils.getIMSI(context));//imsi
        uploadMeta.setWsc_ldt(ApplicationUtils.getSystemModel());//系统型号
        uploadMeta.setWsc_imei(ApplicationUtils.getImeiNum(context));//IMEI Num
        uploadMeta.setWsc_filename(fileName);//文件名
        uploadMeta.setWsc_filetitle(title);//标题
        uploadMeta.setWsc_filevir(null);//视频虚拟类型
        uploadMeta.setWsc_filetype(fileType);//文件类型
        uploadMeta.setWsc_filedes(description);//描述信息
        return uploadMeta.toJsonString();
    }

    /**
     * Takes the file id from the result, so it must be called after the server has assigned one.
     * The request is queued and the method returns at once.
     */
    public static void uploadUserMetaInfo(Context context, UploadData uploadData, UploadResult uploadResult) {
        String userMetaInfo = UploadUtils.buildUserMetaInfo(context, uploadResult.getFileID(), uploadData.getLocalfilePath(), BusinessType.getzh(uploadData.getBusiType()),
                uploadData.getFileName(), uploadData.getFileDescription(), uploadData.getBusiv(), uploadData.getDeviceId());

        StringBuilder userMetaInfoBuilder = new StringBuilder();
        // The single metadata object is wrapped in brackets, so the body is a one-element JSON
        // array.
        userMetaInfoBuilder.append("[").append(userMetaInfo).append("]");
        LogUtils.logd("userMetaInfo", "userMetaInfo:" + userMetaInfoBuilder.toString());

        RequestBody postData = RequestBody.create(MediaType.parse("application/json"), userMetaInfoBuilder.toString());
        Request request = new Request.Builder().url(HttpConst.UPLOAD_USER_META_INFO_URL).post(postData).build();

        // Callbacks run on OkHttp's worker threads. Failures are only logged and nothing is
        // reported to the caller.
        UploadClient.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.loge("userMetaInfo", "userMetaInfo send failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.logd("userMetaInfo", "userMetaInfo send success");
                // Closing the body releases the underlying connection back to the client's pool.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Copies upload data and result into an UploadPingback and sends it. Failure-only and
     * mode-dependent fields are chosen from the two flags.
     */
    public static void sendUploadPingback(UploadData uploadData, UploadResult uploadResult, boolean isSuccess, boolean isMultiUpload, int errorCode) {
        UploadPingback uploadPingback = new UploadPingback();
        uploadPingback.setP1(uploadData.getPlatform());
        uploadPingback.setDeviceId(uploadData.getDeviceId());
        uploadPingback.setUid(String.valueOf(uploadData.getUid()));
        uploadPingback.setBusiv(uploadData.getBusiv());
        uploadPingback.setFileId(uploadResult.getFileID());
        uploadPingback.setFileType(uploadData.getBusiType());
        // File size is divided by 1024 to match the kilobyte unit the ping uses.
        uploadPingback.setFilesize(String.valueOf(uploadData.getFileSize() / 1024));
        uploadPingback.setFromSource(uploadData.getFromSource());
        uploadPingback.setFromType(uploadData.getFromType());
        uploadPingback.setFromSubType(uploadData.isPGC() ? "2" : "1");
        uploadPingback.setResumeCount(uploadData.getExtraInfo());
        uploadPingback.setNet(uploadData.getNetType());
        // A failed upload always reports speed "0", whatever speed the result holds.
        uploadPingback.setSpeed(isSuccess ? String.valueOf(uploadResult.getUploadSpeed()) : "0");
        // Multi-part uploads report 10 threads and single uploads report 1; the number is fixed,
        // not measured.
        uploadPingback.setThreadCount(String.valueOf(isMultiUpload ? 10 : 1));
        uploadPingback.setPointType(uploadData.isUsingEdgeUpload() ? "1" : "0");
        // upload_file_type and upload_type are opposites. A multi-part upload sends "1" and "0",
        // and a direct upload sends "0" and "1".
        uploadPingback.setUploadFileType(isMultiUpload ? "1" : "0");
        uploadPingback.setUploadType(isMultiUpload ? "0" : "1");
        uploadPingback.setIsSuccess(isSuccess ? "1" : "0");
        // An error code is mapped and set only on failure, so successful pings carry no ercode
        // key.
        if (!isSuccess) {
            uploadPingback.setErrorCode(UploadPingback.getPingbackErrorCode(errorCode));
        }
        uploadPingback.send();
    }

    /**
     * Writes the full stack trace, including causes, into an in-memory string instead of the
     * console.
     */
    public static String getExceptionBackTrace(Exception e) {
        //获取exception的堆栈信息
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
}

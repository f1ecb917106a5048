/*
 * Sends quality-of-service reports about bundle start-up and download as HTTP GET requests, and
 * wraps QYApmAdapter for trace enter and leave. All public post methods go through postStartUpInfo
 * or postBundleDownloadInfo, which differ only in action_type: "1" for start-up and "2" for
 * download. Both end in postQosInfo, which sends nothing when context is null or the bridge
 * returns an empty qosPlatform. postStartUpFail packs four booleans into a failure bitmask and
 * sends nothing when all four are true.
 */
package com.velreren.qyreact.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyreact.baseline.services.DeviceInfoService;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.modules.NetWorkHelper;
import com.velreren.video.QYApmAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import org.velreren.net.Request;

/**
 * Description: PingBack
 */

public class QYReactPerfMonitor {
    private static final String ACTION_TYPE_STARTUP = "1";
    private static final String ACTION_TYPE_DOWNLOAD = "2";
    private static final String BUNDLE_VERSION = "bundle_version";
    /**
     * Host of every QoS request; postQosInfo adds the path to it.
     */
    private static final String RELEASE_URL = "msg.qy.net";

    private QYReactPerfMonitor() {

    }

    public static void endTrace(String keyName) {
        QYApmAdapter.traceLeave(keyName);
    }

    /**
     * bundle下载信息
     *
     * @param context       context
     * @param bizId         业务Id
     * @param isSuccess     下载是否成功
     * @param failedReason  下载失败的原因
     * @param bundleVersion bundle版本
     */
    private static void postBundleDownloadInfo(Context context, String bizId, boolean isSuccess,
            int failedReason, String bundleVersion) {
        postQosInfo(context, bizId, isSuccess, failedReason, bundleVersion, ACTION_TYPE_DOWNLOAD);
    }

    /**
     * bundle下载失败信息
     *
     * @param context       context
     * @param bizId         业务Id
     * @param bundleVersion bundle版本
     * @param failedReason  bundler下载失败的原因
     */
    public static void postDownloadFail(Context context, String bizId, String bundleVersion,
            int failedReason) {
        postBundleDownloadInfo(context, bizId, false, failedReason, bundleVersion);
    }

    /**
     * bundle下载成功信息
     *
     * @param context       context
     * @param bizId         业务Id
     * @param bundleVersion bundle版本
     */
    public static void postDownloadSuccess(Context context, String bizId, String bundleVersion) {
        // Reason 0 means no failure, which matches the bitmask of postStartUpFail when every flag
        // passed.
        postBundleDownloadInfo(context, bizId, true, 0, bundleVersion);
    }

    private static void postQosInfo(Context context, String bizId, boolean isSuccess, int failedReason, String bundleVersion, String actionType) {
        String qosPlatform = SimpleService.getBridge().qosPlatform();
        if (context == null || TextUtils.isEmpty(qosPlatform)) {
            return;
        }
        // Only scheme, host and path are set here; the report values travel separately in
        // requestParams.
        String url = new HttpUrl.Builder()
                .scheme("http")
                .host(RELEASE_URL)
                .addPathSegments("v5/mbd/qos_rn")
                .build()
                .toString();

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("p1", qosPlatform);
        requestParams.put("u", DeviceInfoService.getQiyiId(context));
        requestParams.put("mkey", DeviceInfoService.getChannel());
        requestParams.put("v", PackageVersions.getVersionName(context));
        requestParams.put("os", DeviceUtil.getOsVersion());
        try {
            // Brand and model are URL-encoded because they may contain spaces. The platform always
            // supports UTF-8, so the catch is not expected to run; if it did, brand and ua_model
            // would be missing.
            requestParams.put("brand", URLEncoder.encode(Build.BRAND, "UTF-8"));
            requestParams.put("ua_model", URLEncoder.encode(DeviceUtil.getDeviceModel(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            QYReactLog.e("postQosInfo error", e);
        }

        requestParams.put("net_work", NetworkTypeUtils.getNetworkTypeCode(context));
        // Booleans and ints are sent as their string forms, such as "false" and "4".
        requestParams.put("suc", String.valueOf(isSuccess));
        requestParams.put("biz_id", bizId);
        requestParams.put("reason", String.valueOf(failedReason));
        requestParams.put("extra", "");
        requestParams.put("action_type", actionType);
        requestParams.put(BUNDLE_VERSION, bundleVersion);
        // A bundle version of "0" also files a business error through QYReactTraceUtil. Start-up
        // failures pass "" and never trigger it.
        if ("0".equals(bundleVersion)) {
            QYReactTraceUtil.reportBizError(null, bizId, "bundle_version is 0");
        }

        NetWorkHelper.request(url, requestParams, null, null, Request.Method.GET);
    }

    /**
     * Does nothing; the passed monitor is not stored.
     */
    public static void setMonitor(IQYReactMonitor mMonitor) {

    }

    /**
     * 开机以及应用内打开的失败信息，有分支
     *
     * @param context      context
     * @param bizId        业务id
     * @param globalEnable 全局开关
     * @param bizEnable    业务开关
     * @param bundleExists bundle存在性
     * @param reportFlag   上报开关
     */
    public static void postStartUpFail(Context context, String bizId, boolean globalEnable, boolean bizEnable,
            boolean bundleExists, boolean reportFlag) {

        // Bit 3 is global, bit 2 business, bit 1 bundle and bit 0 the report flag, and each bit is
        // 1 when its flag is false. For example, global true, business false, bundle true and
        // report true gives 0100 = 4. isEnable always passes reportFlag true, so bit 0 is 0 for
        // its reports.
        int failedReason = 0;
        failedReason = (failedReason | getInt(globalEnable));
        failedReason = (failedReason << 1 | getInt(bizEnable));
        failedReason = (failedReason << 1 | getInt(bundleExists));
        failedReason = (failedReason << 1 | getInt(reportFlag));
        // Zero means every flag passed, so nothing is sent. When this branch runs, at least one
        // flag is false, so isSuccess is always false.
        if (failedReason != 0) {
            boolean isSuccess = globalEnable && bizEnable && bundleExists && reportFlag;
            postStartUpInfo(context, bizId, isSuccess, failedReason, "");
        }
    }

    /**
     * 开机的启动成功信息，无分支
     * 开机以及应用内打开的失败信息，有分支
     *
     * @param context       context
     * @param bizId         bizId
     * @param isSuccess     是否成功
     * @param failedReason  失败原因
     * @param bundleVersion 版本
     */
    private static void postStartUpInfo(Context context, String bizId, boolean isSuccess, int failedReason,
            String bundleVersion) {
        postQosInfo(context, bizId, isSuccess, failedReason, bundleVersion, ACTION_TYPE_STARTUP);
    }

    /**
     * 开机的启动成功信息，无分支
     *
     * @param context       context
     * @param bizId         bizId
     * @param bundleVersion 版本
     */
    public static void postStartUpSuccess(Context context, String bizId, String bundleVersion) {
        postStartUpInfo(context, bizId, true, 0, bundleVersion);
    }

    public static void startTrace(String keyName) {
        QYApmAdapter.traceEnter(keyName);
    }

    private static int getInt(boolean enable) {
        // Inverted on purpose: a passing flag gives 0 and a failing one gives 1, so set bits mark
        // failures.
        return enable ? 0 : 1;
    }
}

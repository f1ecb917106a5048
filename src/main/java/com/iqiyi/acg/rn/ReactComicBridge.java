/*
 * Answers the React Native base-line bridge's questions about the host app and device: app type,
 * version, channel key, device fingerprint and IDs, phone or pad, mobile operator, and an
 * AES-encrypted device ID. openUrl hands a URL to the activity router and turns routing failures
 * into promise rejections. reportRNException passes RN errors to the crash reporter as a one-line
 * summary plus detail text. The remaining members return fixed values such as empty strings, false
 * or an empty map, or do nothing.
 */
package com.iqiyi.acg.rn;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.velreren.qyreact.baseline.ReactBaseLineBridge;
import com.velreren.qyreact.utils.PatchDownloadParam;
import com.velreren.qytraffic.basewrapper.OperatorUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.algorithm.AESAlgorithm;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.router.ActivityRouter;

public class ReactComicBridge extends ReactBaseLineBridge {
    /**
     * Appends the first line of the cause's text to message; for example, "render" with a cause
     * whose text is "java.lang.IllegalStateException: bad\nmore" gives "render:
     * java.lang.IllegalStateException: bad".
     */
    private static String getCrashMsg(String message, Throwable throwable) {
        String[] split = throwable.getCause().toString().split("\n");
        if (split.length > 0) {
            return message + ": " + split[0];
        }
        return message;
    }

    /**
     * Detail text for the reporter: the throwable's own message, a newline, then the full text of
     * its cause.
     */
    private static String getStackTraceString(Throwable throwable) {
        return new StringBuilder(throwable.getMessage()).append("\n").append(throwable.getCause().toString()).toString();
    }

    @Override
    public String getAppType(Context context) {
        // Chooses between the two literals according to ApkInfoUtil.isPpsPackage.
        return ApkInfoUtil.isPpsPackage(context) ? "pps" : "iqiyi";
    }

    @Override
    public String getAppVersion(Context context) {
        // String.valueOf turns a null version name into the text "null" instead of returning null.
        return String.valueOf(ApkUtil.getVersionName(context));
    }

    @Override
    public String getChannel() {
        return AppConstants.param_mkey_phone;
    }

    @Override
    public String getDFP() {
        return DeviceInfo.getDfp();
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceIds.getQiyiIdV2(context);
    }

    @Override
    public String getDeviceType() {
        return QYProperties.isClientPhone() ? "GPhone" : "GPad";
    }

    @Override
    public String getEncryptedDeviceId(Context context) {
        // Encrypts the same value getDeviceId returns, so the plain and encrypted IDs stay paired.
        return AESAlgorithm.encrypt(getDeviceId(context));
    }

    @Override
    public PatchDownloadParam getPatchDownloadParam(Context context) {
        // The ID passed is whatever getQiyiId returns, which is DeviceIds.getChannel.
        return new PatchDownloadParam("1020", getQiyiId(context));
    }

    @Override
    public String getProvider(Context context) {
        // Uses the operator enum constant's name with underscores removed, so a constant named
        // FOO_BAR yields "FOOBAR".
        return OperatorUtil.getOperatorType(context).name().replace("_", "");
    }

    @Override
    public String getQiyiId(Context context) {
        return DeviceIds.getChannel(context);
    }

    @Override
    public Map<String, String> getSecurityHeaderInfo(Context context) {
        // Returns a new empty map on each call, so no security headers are added.
        return new HashMap<>();
    }

    @Override
    public void openUrl(Context context, String url, final Promise promise) {
        // The promise is settled only on failure: error rejects it with "openError", notFound with
        // "pageNotFound", and a successful open leaves it unsettled. A null promise is allowed.
        ActivityRouter.getInstance().start(context, url, new IRouteCallBack() {
            @Override
            public void afterOpen(Context context, String url) {
            }

            @Override
            public void beforeOpen(Context context, String url) {
            }

            @Override
            public void error(Context context, String url, Throwable throwable) {
                if (promise != null) {
                    promise.reject("openError", new IllegalAccessException("open new page failure,please check your url"));
                }
            }

            @Override
            public void notFound(Context context, String url) {
                if (promise != null) {
                    promise.reject("pageNotFound", new ActivityNotFoundException());
                }
            }
        });
    }

    @Override
    public void reportRNException(String type, Throwable throwable) {
        // The summary is built by getCrashMsg and the detail by getStackTraceString, both from the
        // same throwable.
        com.qualafen.crashreporter.CrashReporter.getInstance().reportRNException(getCrashMsg(type, throwable), getStackTraceString(throwable));
    }

    @Override
    public void callApi(Context context, String apiName, Promise promise) {
    }

    @Override
    public void cancelRequest(String url, Promise promise) {
    }

    @Override
    public String createCardCommonParams(Context context, String rpage) {
        return "";
    }

    @Override
    public void flushCupidPingback(Context context) {
    }

    @Override
    public void get(String url, JSONObject params, JSONObject headers, Promise promise) {
    }

    @Override
    public String getAccountName() {
        return "";
    }

    @Override
    public String getBalance() {
        return "TODO";
    }

    @Override
    public String getNetWorkType(Context context) {
        return "";
    }

    @Override
    public String getUserCookie() {
        return "";
    }

    @Override
    public String getUserIcon() {
        return "";
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public boolean isTestServer() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public void post(String url, JSONObject params, JSONObject headers, Promise promise) {
    }

    @Override
    public void share(Context context, JSONObject params, Promise promise) {
    }

    @Override
    public void track(String category, String action, String label, String value, String extra) {
    }
}

/*
 * Resolves the device oaid by checking, in turn, an in-memory snapshot, a stored snapshot loaded
 * through OaidClient and a fresh fetch. On the main thread a fresh fetch is queued on the shared
 * executor and "" is returned; fetches run one at a time through getOaidSync. WORK_IN_BG_PROCESS
 * and the current process name decide whether a fetch reads the SDK here through OaidClient or
 * asks OaidService over a binder. In both cases the result is merged into sOaidInfo.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.velreren.baselib.privacy.PrivacyApi;

import java.util.HashMap;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.ExecutorUtil;
import org.velreren.video.v2.util.ParamUtil;

public class OaidUtil {
    private static final String GET_OAID_NOT_EARLY_FETCH = "OaidUtil_Not_Early_Fetch";

    /**
     * Suffix added to the package name to name the process where the SDK is read directly.
     */
    private static final String OAID_PROCESS = ":plugin1";
    public static boolean DISABLE_OAID_SDK = false;
    public static boolean WORK_IN_BG_PROCESS = true;
    private static volatile OaidInfo sOaidInfo;
    private static volatile OaidClient sOaidClient;
    /**
     * Set by the first getOaidSync; after that, a call returns the in-memory oaid when one exists
     * and fetches again when it is empty.
     */
    private static volatile boolean mGetOnce = false;
    /**
     * -1 until setOaidInitStatus stores a status.
     */
    private static int mOaidSdkStatus = -1;
    private static volatile boolean sIsLoadLibrary;

    public static Map<String, String> buildExtraMap(Context context, String fromTag) {
        // Calls getOaid, so building the map can start a fetch, and oaid may be "" when unlicensed
        // or when called on the main thread with no value yet.
        Map<String, String> extraMap = new HashMap<>(13);
        extraMap.put("u", ParamUtil.getQiyiId(context));
        extraMap.put("p1", "2_22_222");
        extraMap.put("stime", "" + System.currentTimeMillis());
        extraMap.put("model", Uri.encode(DeviceUtil.getMobileModel()));
        extraMap.put("osv", Build.VERSION.RELEASE);
        extraMap.put("oaid", getOaid(context));
        extraMap.put("diy_before_fetch", fromTag);
        extraMap.put("diy_oaid_sdk_status", "" + getOaidInitStatus());
        extraMap.put("diy_cert_md5", OaidCertManager.getCertMd5(context));
        extraMap.put("sdkv", "3.6.7");
        extraMap.put("diy_app_pkg", context.getPackageName());
        extraMap.put("diy_factory", Build.MANUFACTURER);
        extraMap.put("v", ApkUtil.getApkVersion(context));
        return extraMap;
    }

    public static synchronized String fetchOaid(final Context context, String fromTag) {
        // Order is memory, then stored snapshot, then a fetch only if shouldFetchOaid allows it.
        // For example, with no stored snapshot and the SDK enabled, a worker thread fetches and
        // waits, while the main thread only queues a fetch.
        boolean hasOaid = sOaidInfo != null && !TextUtils.isEmpty(sOaidInfo.oaid);
        if (hasOaid) {
            return sOaidInfo.oaid;
        }

        OaidInfo cacheInfo = OaidClient.loadFromCache(context);
        hasOaid = cacheInfo != null && !TextUtils.isEmpty(cacheInfo.oaid);
        if (hasOaid) {
            sOaidInfo = cacheInfo;
            // 已有缓存时，主动获取仍会触发一次后台获取
            if (GET_OAID_NOT_EARLY_FETCH.equals(fromTag)) {
                // getOaid always passes this tag, so the first getOaid served from storage also
                // starts one refresh. Later calls return at the memory check, because sOaidInfo
                // now holds the stored oaid.
                fetchOaidInner(context, fromTag);
            }
            return cacheInfo.oaid;
        }

        if (!shouldFetchOaid(context, cacheInfo)) {
            return "";
        }

        return fetchOaidInner(context, fromTag);
    }

    private static String fetchOaidInner(final Context context, String from) {
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_IQSDK_DeviceId", "fetchOaidInner#from:", from);
        }
        // On the main thread the fetch is queued and "" is returned, so callers must accept an
        // empty value and ask again later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ExecutorUtil.getFixedExecutors()
                    .submit(new Runnable() {
                        @Override
                        public void run() {
                            getOaidSync(context);
                        }
                    });
            return "";
        }
        return getOaidSync(context);
    }

    public synchronized static String getOaid(Context context) {
        if (!PrivacyApi.isLicensed()) {
            if (DebugLog.isDebug()) {
                DebugLog.e("QyContext_IQSDK_DeviceId", "getOaid NOT licensed");
            }
            return "";
        }
        return fetchOaid(context, GET_OAID_NOT_EARLY_FETCH);
    }

    /**
     * 通过IOaidService接口中，获取OAID，AAID，VAID
     */
    private static String getOaidByService(Context context) {
        OaidClient client = getOaidClient(context, false);
        String oaid = "";
        try {
            OaidInfo info;
            if (sOaidInfo == null) {
                sOaidInfo = new OaidInfo();
            }

            info = client.fetchRemoteOaidInfo(context, sOaidInfo);
            // The shared sOaidInfo is passed in, and the reply is merged into it; a null reply
            // leaves it unchanged. If an exception is thrown first, "" is returned.
            sOaidInfo.update(info);
            oaid = sOaidInfo.oaid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * init applies only when this call creates the client.
     */
    private synchronized static OaidClient getOaidClient(Context context, boolean init) {
        if (sOaidClient == null) {
            sOaidClient = new OaidClient(context);
            if (init) {
                sOaidClient.init();
            }
        }
        return sOaidClient;
    }

    private static String getOaidDirectly(Context context, boolean stopService) {
        String oaid = "";
        OaidClient client = getOaidClient(context, true);
        // When the SDK is not loaded, nothing is merged and "" is returned; in the background
        // process the service is also stopped.
        if (client.isSdkLoaded()) {
            OaidInfo info = client.getLocalOaidInfo();
            if (sOaidInfo == null) {
                sOaidInfo = new OaidInfo();
            }
            sOaidInfo.update(info);
            oaid = sOaidInfo.oaid;
        } else {
            if (stopService) {
                //停止OaidService服务
                stopOaidService(context);
            }
        }
        return oaid;
    }

    public static int getOaidInitStatus() {
        return mOaidSdkStatus;
    }

    private synchronized static String getOaidSync(Context context) {
        if (mGetOnce) {
            boolean hasOaid = sOaidInfo != null && !TextUtils.isEmpty(sOaidInfo.oaid);
            if (hasOaid) {
                return sOaidInfo.oaid;
            }
        }

        mGetOnce = true;

        String oaid;
        // Background mode reads directly inside the background process and goes through
        // OaidService from any other process. In-process mode reads directly and never stops the
        // service.
        if (WORK_IN_BG_PROCESS) {
            //放在后台进程里获取
            if (isOaidProcess(context)) {
                oaid = getOaidDirectly(context, true);
            } else {
                oaid = getOaidByService(context);
            }
        } else {
            oaid = getOaidDirectly(context, false);
        }

        return oaid;
    }

    private static boolean isOaidProcess(Context context) {
        // Matches only the full name of package plus ":plugin1"; the main process, named after the
        // package alone, never matches.
        return TextUtils.equals(PrivacyApi.getCurrentProcessName(context), context.getPackageName() + OAID_PROCESS);
    }

    public static void loadLibrary() {
        try {
            // The flag is set only after a successful load, so a failed load is tried again on the
            // next call.
            if (!sIsLoadLibrary) {
                final long start = System.currentTimeMillis();
                System.loadLibrary("msaoaidsec");
                final long costTime = System.currentTimeMillis() - start;
                sIsLoadLibrary = true;
                if (DebugLog.isDebug()) {
                    DebugLog.i("QyContext_IQSDK_DeviceId", "loadLibrary, cost_time=", costTime,
                            " thread:", Thread.currentThread(),
                            " stack:", Log.getStackTraceString(new Exception("oaid.loadLibrary")));
                }
            }
        } catch (Throwable t) {
            ExceptionUtils.printStackTrace(t);
        }
    }

    protected static void setOaidInitStatus(int status) {
        mOaidSdkStatus = status;
    }

    private static boolean shouldFetchOaid(Context context, @Nullable OaidInfo cacheInfo) {
        // This switch blocks a fetch whatever the cache holds.
        if (DISABLE_OAID_SDK) {
            return false;
        }

        // With no stored snapshot a fetch is allowed. Otherwise the device check below forces a
        // refetch, and on other devices only a changed SDK signature does.
        if (cacheInfo == null) {
            return true;
        }

        //华为EMUI设备直接重新获取
        if (DeviceUtil.isHuaweiEmui()) {
            return true;
        } else {
            //签名变化时重新获取
            return cacheInfo.sdkSignChanged(context);
        }
    }

    public static void stopBindService() {
        // Does nothing when no client was ever created.
        if (sOaidClient == null) {
            return;
        }
        sOaidClient.stopBindService();
    }

    private static void stopOaidService(Context context) {
        Intent intent = new Intent(context, OaidService.class);
        // Explicit component plus this app's package, so only this app's OaidService is stopped.
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }
}

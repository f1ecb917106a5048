/*
 * Fetches a device identifier from a remote service and a certificate handled by OaidCertManager,
 * storing both results through PrefUtil. Callers start work with fetchIqid or fetchOaidCert. Each
 * of these hands the work to mExecutor when called on the main looper, and otherwise runs it on
 * the calling thread. fetchIqidSync decides from the stored fetch time and interval whether to
 * send a request. requestInternal then builds a query-string URL and an AES-encrypted POST body,
 * sends them through the NetworkFetcher and saves a good reply in onSuccess. getBody records
 * whether the OAID was empty, and if it still is, a RetryCallback waits for retryIfNeed.
 */
package org.velreren.video.v2.net;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.DeviceId;
import org.velreren.video.security.AESUtil;
import org.velreren.video.security.MD5Util;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.video.util.EncryptUtil;
import org.velreren.video.util.IQHelper;
import org.velreren.video.util.oaid.OaidCertManager;
import org.velreren.video.util.oaid.OaidUtil;
import org.velreren.video.util.reporter.DeviceIdErrorReporter;
import org.velreren.video.v2.bean.IqidModel;
import org.velreren.video.v2.engine.DeviceInfoCollector;
import org.velreren.video.v2.net.impl.HttpUrlConnectionFetcher;
import org.velreren.video.v2.util.ParamUtil;
import org.velreren.video.v2.util.PrefUtil;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkProcessor {

    private final static String TAG = "QyContext_IQSDK_NetworkProcessor";

    /**
     * 接口URL
     */
    private static final String BASE_URL = "https://service.example/iqid_service/fetchIqid?";

    /**
     * Performs every HTTP call made here. It defaults to HttpUrlConnectionFetcher and can be
     * replaced through setNetworkFetcher.
     */
    private NetworkFetcher mFetcher;

    private Executor mExecutor;

    /**
     * Set by each getBody call to whether the collected model lacked an OAID. fetchIqidSync and
     * the retry callback read it afterwards to decide on a follow-up request.
     */
    private volatile boolean mIsOAIDEmpty = false;

    /**
     * Holds at most one pending retry, which retryIfNeed consumes.
     */
    private volatile RetryCallback mRetryCallback;

    /**
     * Static, so it covers the whole process. Once fetchOaidCert sets it, the shown code never
     * clears it, so a certificate download starts at most once per process.
     */
    private static volatile boolean fetchOaidCertDone = false;

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class InnerHolder {
        private static NetworkProcessor sInstance = new NetworkProcessor();
    }

    private NetworkProcessor() {
        mFetcher = new HttpUrlConnectionFetcher();// 默认的
        // Uses the shared BaseLineIQExecutor executor when it exists, otherwise a single-thread
        // pool.
        mExecutor = BaseLineIQExecutor.getExecutor() != null ? BaseLineIQExecutor.getExecutor() : Executors.newFixedThreadPool(1);
    }

    public static NetworkProcessor getInstance() {
        return InnerHolder.sInstance;
    }

    /**
     * Replaces the transport for every later request. The field is plain, so set it before any
     * fetch starts.
     */
    public void setNetworkFetcher(NetworkFetcher fetcher) {
        this.mFetcher = fetcher;
    }

    /**
     * Does nothing when isAllow is false. On the main looper the work is posted to mExecutor, so
     * no network I/O runs there; on any other thread it runs synchronously and blocks the caller.
     */
    public void fetchIqid(final Context context, boolean isAllow) {
        if (!isAllow) {
            Log.e(TAG, "fetchIqid not allow");
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchIqidSync(context);
                }
            });
        } else {
            fetchIqidSync(context);
        }
    }

    private void fetchIqidSync(final Context context) {
        long lastFetchTime = PrefUtil.getLastFetchTime(context);
        int secInterval = PrefUtil.getFetchTimeInterval(context);
        boolean isNeedRefreshQyid = IQHelper.isNeedRefreshQyid(context);//云端强制更新
        boolean isFetchDueToAid = PrefUtil.isFetchAidChange(context);//aid刷新
        boolean isRequest;//是否发起请求
        // Skips the request only when an earlier fetch exists, fewer than secInterval seconds have
        // passed, and neither a cloud-forced refresh nor an aid change is flagged. The absolute
        // difference means a clock set backwards also counts as recent. Example: a fetch 100 s ago
        // with secInterval 3600 and no flags gives false, while lastFetchTime 0 always requests.
        if ((lastFetchTime > 0 && Math.abs(System.currentTimeMillis() - lastFetchTime) < secInterval * 1000L)
                && !isNeedRefreshQyid && !isFetchDueToAid) {
            isRequest = false;
        } else {
            isRequest = true;
        }
        if (isFetchDueToAid) {
            DeviceIdErrorReporter.reportError(new IOException("IQID-fetchIqid-aid"), "IQID-fetchIqid-aid",null);
        }

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "fetchIqidSync#isNeedRefreshQyid:", isNeedRefreshQyid,
                    " isRequest:", isRequest, " secInterval:", secInterval);
        }
        if (isRequest) {
            requestInternal(context, secInterval);
            // getBody inside requestInternal has just refreshed this flag, so a model that carried
            // an OAID needs no follow-up. If the context was null, getBody never ran and the flag
            // keeps its earlier value.
            if (!mIsOAIDEmpty) {
                DebugLog.e(TAG, "fetchIqidSync, has get OAID");
                return;
            }
            // The OAID may have become available since the body was built. If so, a second request
            // goes out at once, using the interval that the first reply may have just stored.
            final String oaid = OaidUtil.getOaid(context);
            if (!TextUtils.isEmpty(oaid)) {
                DebugLog.e(TAG, "fetchIqidSync again now");
                requestInternal(context, PrefUtil.getFetchTimeInterval(context));
            } else {// 无OAID
                // No OAID is available yet, so this parks a callback that repeats the request when
                // retryIfNeed is called. It replaces any earlier callback.
                setRetryCallback(new RetryCallback() {
                    @Override
                    public void onRetry() {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "fetchIqidSync#Retry, mIsOAIDEmpty:",mIsOAIDEmpty,
                                    " thread:",Thread.currentThread());
                        }
                        // The check and reset let the retry run at most once per empty-OAID
                        // result. The retry reuses the secInterval captured by the first call, not
                        // a newer stored value.
                        if (mIsOAIDEmpty) {
                            mIsOAIDEmpty = false;
                            setRetryCallback(null);
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestInternal(context, secInterval);
                                    }
                                });
                            } else {
                                requestInternal(context, secInterval);
                            }
                            DeviceIdErrorReporter.reportError(new IOException("IQID-RETRY"),
                                    "IQID-RETRY",null);
                        }
                    }
                });
            }
        }
    }

    /**
     * 拉取OAID证书
     */
    public void fetchOaidCert(final Context context) {
        long lastFetchTime = PrefUtil.getLastFetchOaidCertTime(context);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "fetchOaidCert:", lastFetchTime, " isToday:", DateUtils.isToday(lastFetchTime));
        }
        // Allows at most one attempt per calendar day. The time is saved before the request is
        // sent, so even a failed attempt blocks further ones until the next day.
        if (lastFetchTime > 0 && DateUtils.isToday(lastFetchTime)) {
            return;
        }
        final String url = OaidCertManager.buildUrl(context);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "fetchOaidCert, url:", url);
        }
        if (context == null || TextUtils.isEmpty(url)) {
            DebugLog.e(TAG, "fetchOaidCert return1");
            return;
        }
        // When ApkUtil.isQiyiApp holds, the download is skipped if the host's certificate MD5
        // equals the one OaidCertManager already has (compared case-insensitively).
        if (ApkUtil.isQiyiApp(context)) {
            String certFromHost = PrefUtil.getCurrentOaidCertFromHost(context);
            if (!TextUtils.isEmpty(certFromHost) && (certFromHost.equalsIgnoreCase(OaidCertManager.getCertMd5(context)))) {
                DebugLog.w(TAG, "fetchOaidCert, host same");
                return;
            }
        }
        if (fetchOaidCertDone) {
            DebugLog.e(TAG, "fetchOaidCert return2");
            return;
        }
        // The flag and the day stamp are both set before dispatch, so later calls return early
        // even if this download fails.
        fetchOaidCertDone = true;
        PrefUtil.saveLastFetchOaidCertTime(context, System.currentTimeMillis());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    fetchOaidCertSync(context, url);
                }
            });
        } else {
            fetchOaidCertSync(context, url);
        }
    }

    // 后台线程中执行
    private void fetchOaidCertSync(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Request request = new Request.Builder<>()
                    .url(url)
                    .method(Request.METHOD.GET)
                    .build();
            Response response = mFetcher.performRequest(request, null);
            if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
                JSONObject json = new JSONObject(response.body);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG,  "fetchOaidCertSync#result:", json);
                }
                // Expects a reply shaped like {code, data:{crc, content}}. optInt reads a missing
                // code as 0, so a reply without code is treated as successful whenever data is
                // present.
                int code = json.optInt("code");
                JSONObject jsonObj = json.optJSONObject("data");
                if (code == 0 && jsonObj != null) {
                    String crc = jsonObj.optString("crc");//MD5
                    String content = jsonObj.optString("content");
                    if (TextUtils.isEmpty(crc) || TextUtils.isEmpty(content)) {
                        return;
                    }
                    // content is Base64. Its decoded text is MD5-hashed and must match crc, and it
                    // is stored only when crc differs from the certificate already loaded. The
                    // still-encoded content is what gets saved, after which OaidCertManager
                    // reloads it.
                    String decodeBase64Content = EncryptUtil.decodeBase64(content);
                    String decodedCrc = MD5Util.toMd5(decodeBase64Content);
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "fetchOaidCertSync, decodedCrc:", decodedCrc,
                                " decodeBase64Content:", decodeBase64Content);
                    }
                    if (crc.equalsIgnoreCase(decodedCrc) && (!crc.equalsIgnoreCase(OaidCertManager.getCertMd5(context)))) {
                        PrefUtil.saveCertContent(context, content);
                        OaidCertManager.loadCertContent(context);
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "fetchOaidCertSync#saveCertContent");
                        }
                    }
                }
            } else {
                DebugLog.e(TAG, "fetchOaidCertSync fail!");
            }
        } catch (Throwable e) {
            // Any failure, including a JSON parse error or a transport exception, is only logged.
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Appends the common params, minus gps, as key=value pairs joined by '&', with values appended
     * exactly as given. Example: {a=1, b=2} gives BASE_URL + "a=1&b=2", in the map's iteration
     * order.
     */
    private String buildUrl(final Context context) {
        StringBuilder sb = new StringBuilder(BASE_URL);
        Map<String, String> params = ParamUtil.getCommonParams(context);
        if (params.containsKey("gps")) {
            params.remove("gps");
        }
        boolean addAnd = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (addAnd) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            addAnd = true;
        }
        return sb.toString();
    }

    /**
     * Collects device data, sets mIsOAIDEmpty from its OAID, saves its androidId through
     * PrefUtil.saveFetchAid, and returns the model's string form encrypted by AESUtil.
     */
    private String getBody(Context context) {
        IqidModel iqidModel = DeviceInfoCollector.gatherModel(context);
        mIsOAIDEmpty = TextUtils.isEmpty(iqidModel.oaid);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getBody#mIsOAIDEmpty:", mIsOAIDEmpty);
        }
        PrefUtil.saveFetchAid(context, iqidModel.androidId);
        String content = iqidModel.toString();
        return AESUtil.encryptData(content);
    }

    // 后台线程中执行
    private void requestInternal(final Context context, final int secInterval) {
        if (context == null) {
            DebugLog.e(TAG, "requestInternal#context null");
            return;
        }
        // 生成url
        final String url = buildUrl(context);
        // 构建body
        String body = getBody(context);
        Map<String, String> oaidInfo = OaidUtil.buildExtraMap(context, "1");//qos上报
        DeviceIdErrorReporter.reportError(new Exception("OAID-VALUE-BEFORE-QOS"), "OAID-VALUE-BEFORE-QOS", oaidInfo);
        Request request = new Request.Builder<>()
                .url(url)
                .method(Request.METHOD.POST)
                .body("application/json", "utf-8", body)
                .build();
        Response response = mFetcher.performRequest(request, null);
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
            try {
                JSONObject json = new JSONObject(response.body);
                String code = json.optString("code");
                JSONObject jsonObj = json.optJSONObject("data");
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG,  "response:", json);
                }
                if ("A00000".equals(code) && jsonObj != null) {//成功返回
                    String iqid = jsonObj.optString("iqid");
                    // Falls back to the caller's interval when data has no secInterval. Example:
                    // caller value 3600 and no field gives 3600, while a server value of 600 gives
                    // 600.
                    int secInval = jsonObj.optInt("secInterval", secInterval);
                    int refresh = jsonObj.optInt("refresh", 0);
                    onSuccess(context, iqid, secInval, refresh);
                    oaidInfo.put("diy_before_fetch", "2");//diy上报
                    DeviceIdErrorReporter.reportError(new Exception("OAID-VALUE-AFTER-QOS"), "OAID-VALUE-AFTER-QOS", oaidInfo);
                } else {
                    onError(new IOException("illegal code from interface, code: " + code));
                }
            } catch (JSONException e) {
                onError(e);
            }
        } else {
            onError(response.error);
        }
    }

    /**
     * A stored iqid or interval is overwritten only by a non-empty iqid or a positive interval.
     * The fetch time and refresh flag are stored every time, so even an empty iqid restarts the
     * waiting window. The fake qyid is deleted in every case.
     */
    private void onSuccess(Context context, String iqid, int secInterval, int refresh) {
        // 保存IQID
        if (!TextUtils.isEmpty(iqid)) {
            PrefUtil.saveCloudIQID(context, iqid);
        }
        // 保存拉取频率
        if (secInterval > 0) {
            PrefUtil.saveFetchTimeInterval(context, secInterval);
        }
        // 保存最新拉取时间
        PrefUtil.saveLastFetchTime(context, System.currentTimeMillis());
        // 保存下次是否需要用到从云端拉取的qyid
        PrefUtil.saveNeedRefreshQyidFromCloud(context, refresh);
        // 如果iqid为空，或者secInterval<0,说明接口调用有问题
        if (TextUtils.isEmpty(iqid) || secInterval < 0) {
            Log.e(TAG, "iqid-response:" + "iqid=" + iqid + ";secInterval=" + secInterval );
        }
        // 删除fakeqyid
        DeviceId.deleteFakeQyid(context);
    }

    private void onError(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    /**
     * OAID为空时的重试回调
     */
    public interface RetryCallback {
        void onRetry();
    }

    private void setRetryCallback(RetryCallback callback) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "setRetryCallback:", callback);
        }
        mRetryCallback = callback;
    }

    /**
     * Synchronized, so two callers cannot both run one callback. If mIsOAIDEmpty is already false,
     * the callback does nothing but is still discarded.
     */
    public synchronized void retryIfNeed() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "OaidCallback, retryIfNeed:", mRetryCallback != null);
        }
        if (mRetryCallback != null) {
            mRetryCallback.onRetry();
            mRetryCallback = null;
        }
    }
}

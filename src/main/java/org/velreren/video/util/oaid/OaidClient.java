/*
 * Obtains the device OAID from up to three sources and keeps one merged OaidInfo in memory and in
 * preferences. initOaid first seeds mOaidInfo from the preference cache. It then asks the
 * identifier SDK through OaidGetter and, where DeviceUtil.isHuaweiEmui() holds, binds the vendor
 * service named by HUAWEI_OAID_PKG_NAME. Both paths end in saveOaidInfo, which keeps the old oaid
 * when the new one is empty or listed in INVALID_OAID, persists the merge, fires the callback and
 * retries network work. Separately, fetchRemoteOaidInfo binds the app's own OaidService through
 * OaidConnection and reads the ids over IOaidService.
 */
package org.velreren.video.util.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.DeviceId;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.FileUtil;
import org.velreren.video.util.oaid.observer.OaidObserverManager;
import org.velreren.video.util.reporter.DeviceIdErrorReporter;
import org.velreren.video.v2.net.NetworkProcessor;
import org.velreren.video.v2.util.PrefUtil;

public class OaidClient {
    /**
     * Values that saveOaidInfo rejects even though they are non-empty; the static block below
     * fills this list once.
     */
    private final static List<String> INVALID_OAID = new ArrayList<>();
    private final static String HUAWEI_OAID_SERVICE_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    private final static String HUAWEI_OAID_PKG_NAME = "com.huawei.hwid";

    private Context mContext;
    private OaidCallback mOaidCallback;
    /**
     * Merged result shared by the SDK callback, the vendor service callback, the binder callback,
     * the Timer thread and the getters; volatile because these run on different threads.
     */
    private volatile OaidInfo mOaidInfo = null;
    /**
     * Set on the first initOaid pass that reaches the query step; together with a non-empty oaid
     * it makes later calls return early.
     */
    private volatile boolean mGetOnce = false;
    /**
     * Only init sets this; isSdkLoaded also rechecks OaidUtil.DISABLE_OAID_SDK, so switching the
     * SDK off later still skips the SDK path.
     */
    private boolean sdkLoaded = false;

    static {
        INVALID_OAID.add("00000000-0000-0000-0000-000000000000");
        INVALID_OAID.add("00000000000000000000000000000000");
    }

    public OaidClient(Context context) {
        // Holds the application context so bindings and preference writes are not tied to an
        // Activity passed in; falls back to the given context when it has none.
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }
    
    private OaidConnection mOaidConnection = null;
    /**
     * True from bindRemoteService until a connection callback fires; fetchRemoteOaidInfo reads it
     * under mLock so a second bind is not started.
     */
    private volatile boolean mIsConnecting = false;
    private final Object mLock = new Object();
    /**
     * Set once any path has written a result into mOaidInfo; fetchRemoteOaidInfo then returns the
     * memory value without binding.
     */
    private boolean mHasCached = false;
    private static boolean isInitHuaweiOaidMethod = false;
    /**
     * Main-thread handler, used only to delay the unbind after the remote callback fires.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public interface OaidCallback {
        void onOaidInfoReady(OaidInfo oaidInfo);
    }

    /**
     * Owns one binding to OaidService. It keeps the IOaidService proxy, watches for the remote
     * process dying, and registers mCallback so pushed results update both mOaidInfo and the
     * caller's origin object.
     */
    private final class OaidConnection implements ServiceConnection {
        IOaidService mService = null;
        Context mContext;
        /**
         * Caller-supplied object into which both the first read in onServiceConnected and each
         * pushed result are merged.
         */
        OaidInfo mOriginOaidInfo; //用于存储原始的OaidInfo

        IBinder.DeathRecipient mDeathObserver = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                // Detaches this recipient and drops the proxy, so isConnected reports false
                // afterwards.
                if (mService != null) {
                    mService.asBinder().unlinkToDeath(this, 0);
                }
                mService = null;
            }
        };
        IOpenDeviceIdCallback mCallback = new IOpenDeviceIdCallback.Stub() {

            @Override
            public void onSupport(OaidInfo oaidInfo) throws RemoteException {
                // Runs on a binder thread when the service pushes a result. It merges the result
                // into mOaidInfo, marks the cache filled, copies the merge into the origin object,
                // then unregisters and schedules the unbind.
                if (mOaidInfo == null) {
                    mOaidInfo = new OaidInfo();
                }
                mOaidInfo.update(oaidInfo);
                mHasCached = true;
                if (mOriginOaidInfo != null) {
                    mOriginOaidInfo.update(mOaidInfo);
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i("QyContext_IQSDK_DeviceId", "IOpenDeviceIdCallback, ", mOaidInfo, " mOriginOaidInfo=", mOriginOaidInfo);
                }

                disconnect(true);
            }
        };

        public OaidConnection(Context context, OaidInfo origin) {
            mContext = context;
            mOriginOaidInfo = origin;
        }

        public IOaidService getService() {
            return mService;
        }

        /**
         * Unregisters mCallback when a proxy exists; with shouldUnBind false the caller unbinds
         * itself, as stopBindService does.
         */
        private void disconnect(boolean shouldUnBind) {
            if (mService != null) {
                try {
                    mService.unregisterCallback(mCallback);
                }catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (!shouldUnBind) {
                return;
            }
            // 延时5秒取消Binder服务绑定
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unbindService();
                }
            },5000);
        }

        private void unbindService() {
            // Skips unbinding when the outer client has no live service proxy.
            if (!isConnected()) {
                return;
            }
            Intent serviceIntent = new Intent(mContext, OaidService.class);
            serviceIntent.setPackage(mContext.getPackageName());
            try {
                mContext.unbindService(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // asInterface returns null for a null binder, and each later step checks for that.
            mService = IOaidService.Stub.asInterface(service);
            // The bind has completed, so a later fetchRemoteOaidInfo may bind again once this
            // connection is lost.
            mIsConnecting = false;

            if (service != null) {
                try {
                    // Links mDeathObserver so that a crash of the service process clears mService.
                    service.linkToDeath(mDeathObserver, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            
            try {
                if (mService != null) {
                    // Registers for pushed results; a failure is only logged, and the direct read
                    // below still runs.
                    mService.registerCallback(mCallback);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            // 连接成功后获取一次数据
            try {
                if (mService != null) {
                    // Reads the three ids synchronously and merges them into the origin object
                    // only; mOaidInfo is updated later by the callback or by getRemoteOaidInfo.
                    OaidInfo info = new OaidInfo();
                    info.oaid = mService.getOaid();
                    info.vaid = mService.getVaid();
                    info.aaid = mService.getAaid();
                    info.sdkSign = OaidInfo.getSdkSign(mContext);

                    mOriginOaidInfo.update(info);
                    if (DebugLog.isDebug()) {
                        DebugLog.v("QyContext_IQSDK_DeviceId", "onServiceConnected===", mOriginOaidInfo);
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the proxy makes isConnected false; the binding itself stays registered with
            // the system.
            mService = null;
            mIsConnecting = false;
        }
    }

    /**
     * Connected means a connection object exists and has received a non-null proxy.
     */
    private synchronized boolean isConnected() {
        return mOaidConnection != null && mOaidConnection.getService() != null;
    }

    /**
     * 初始化oaid相关逻辑
     * 1. 内存为空时读取缓存；
     * 2. 本次启动已获取过且oaid不为空则直接返回
     * 3. 否则通过sdk获取，并尝试通过华为服务获取
     */
    private void initOaid() {
        // The cache is read only when memory is empty, so a value already set by a callback is
        // kept.
        if (mOaidInfo == null) {
            mOaidInfo = loadFromCache(mContext);
        }
        // Example: the first call sets mGetOnce and queries. A second call returns here only if an
        // oaid is held; otherwise both sources are asked again.
        if (mGetOnce && mOaidInfo != null && !TextUtils.isEmpty(mOaidInfo.oaid)) {
            //一次app启动更新一次即可
            return;
        }

        mGetOnce = true;
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_IQSDK_DeviceId", "initOaid#isSdkLoaded:", isSdkLoaded(), " thread:", 
                    Thread.currentThread(), " stack:", Log.getStackTraceString(new Exception("initOaid")));
        }
        // SDK failures, including errors that are not Exceptions, are caught as Throwable so the
        // vendor service path below still runs.
        if (isSdkLoaded()) {
            try {
                getOaidBySDK(mContext);
            } catch (Throwable e) {
                DebugLog.e("QyContext_IQSDK_DeviceId", e);
                ExceptionUtils.printStackTrace(e);
            }
        }
        initHauweiOaid();
    }

    /**
     * 根据OAID开关设置sdkLoaded并初始化oaid，返回sdk是否可用
     */
    public boolean init() {
        // Reads the switch on each call, so init can be repeated after OaidUtil.DISABLE_OAID_SDK
        // changes.
        sdkLoaded = !OaidUtil.DISABLE_OAID_SDK;
        initOaid();
        return sdkLoaded;
    }

    public boolean isSdkLoaded() {
        return sdkLoaded && !OaidUtil.DISABLE_OAID_SDK;
    }

    /**
     * 通过sdk获取oaid，只支持Android 5.x以上版本
     */
    private void getOaidBySDK(final Context context) {
        // Below API 21, nothing is queried or reported.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final String qyid = DeviceId.getQiyiId(context);
        final Map<String, String> extra = new HashMap<>();
        final long startTime = System.currentTimeMillis();
        String tempOaid = "";
        if (mOaidInfo != null) {
            tempOaid = mOaidInfo.oaid;
        }
        // Snapshot of the oaid before this query; the callback compares it with the new oaid to
        // classify the result.
        final String beforeOaid = tempOaid;
        extra.put("timeStamp", "" + startTime);
        extra.put("oaid", tempOaid);
        extra.put("qyid", qyid);

        DeviceIdErrorReporter.reportError(new Exception("OAID-CALLBACK-START"), "OAID-CALLBACK-START", extra);

        // Shared by the SDK callback and the 60-second timer below; the timer saves it whether or
        // not the callback has filled it.
        final OaidInfo oaidInfo = new OaidInfo();//sdk初始化后,使用回调获取OAID
        // getIds may invoke this callback synchronously, before it returns, when SDK init fails;
        // otherwise the SDK calls it later.
        int sdkInitResult = new OaidGetter(new OaidGetter.AppIdsUpdater() {

            @Override
            public void onIdsResponse(boolean isSupport, boolean isLimited, String oaid, String vaid, String aaid) {
                oaidInfo.isSupport = isSupport;
                oaidInfo.oaid = oaid;
                oaidInfo.vaid = vaid;
                oaidInfo.aaid = aaid;
                final long endTime = System.currentTimeMillis();
                oaidInfo.timeStamp = endTime;
                oaidInfo.sdkSign = OaidInfo.getSdkSign(mContext);
                final Map<String, String> map = new HashMap<>();
                map.put("isSupport", "" + isSupport);
                map.put("isLimit", "" + isLimited);
                map.put("oaid", oaid);
                map.put("vaid", vaid);
                map.put("aaid", aaid);
                map.put("timeStamp", "" + endTime);
                map.put("cost_time", "" + (endTime - startTime));
                map.put("qyid", qyid);
                map.put("oaid_init_status", OaidUtil.getOaidInitStatus() + "" );
                map.put("callback_oaid", TextUtils.isEmpty(oaidInfo.oaid) ? "fail" : "success");
                final boolean firstGetOaid = PrefUtil.isFirstGetOaid(context);
                map.put("isFirst", firstGetOaid ? "1" : "2");
                // Example: an empty old value with an empty new value gives oaid_value_empty, and
                // two equal non-empty values give oaid_value_same. Any other pair, including
                // exactly one empty side, gives oaid_value_diff.
                String oaid_value_status = "oaid_value_diff";
                if (TextUtils.isEmpty(beforeOaid) && TextUtils.isEmpty(oaid)) {
                    oaid_value_status = "oaid_value_empty";
                } else if (!TextUtils.isEmpty(beforeOaid) && !TextUtils.isEmpty(oaid) && beforeOaid.equals(oaid)) {
                    oaid_value_status = "oaid_value_same";
                }
                map.put("oaid_value_status", oaid_value_status);
                if (TextUtils.isEmpty(oaidInfo.oaid)) {
                    DeviceIdErrorReporter.reportError(new Exception("OAID-CALLBACK-END-FAIL"), "OAID-CALLBACK-END-FAIL", map);
                } else {
                    DeviceIdErrorReporter.reportError(new Exception("OAID-CALLBACK-END-SUCCESS"), "OAID-CALLBACK-END-SUCCESS", map);
                }

                // The first-time flag is cleared only after isFirst has been reported, so the
                // report that first sees it carries 1.
                if (firstGetOaid) {
                    PrefUtil.setNotFirstGetOaid(context);
                }
                // Source tag 1 marks the SDK callback; 2 marks the vendor service and 3 the
                // delayed timer save.
                saveOaidInfo(mContext, oaidInfo, "1");
                if (DeviceUtil.isHuaweiEmui()) {
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("oaid", oaid);
                    DeviceIdErrorReporter.reportError(new Exception("HW-OAID-FROM-SDK"), "HW-OAID-FROM-SDK", map1);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i("QyContext_IQSDK_DeviceId", "onIdsResponse, cost_time:", "" + (endTime - startTime));
                }
                // Observers are notified only in the main process.
                if (FileUtil.isMainProcess(context)) {
                    OaidObserverManager.getInstance().notifyChange(!TextUtils.isEmpty(oaid), oaid);
                    DebugLog.i("QyContext_IQSDK_DeviceId", "onIdsResponse, oaid:", oaid, " success:", !TextUtils.isEmpty(oaid));
                } else {
                    DebugLog.e("QyContext_IQSDK_DeviceId", "onIdsResponse, No Main Process");
                }
            }
        }).getIds(context);

        // Records the SDK init code so that later reports and the cached OaidInfo carry it.
        OaidUtil.setOaidInitStatus(sdkInitResult);
        oaidInfo.sdkInitResult = sdkInitResult;
        oaidInfo.timeStamp = System.currentTimeMillis();
        oaidInfo.sdkSign = OaidInfo.getSdkSign(mContext);
        // 60秒后保存一次sdk获取结果
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                saveOaidInfo(context, oaidInfo, "3");
                timer.cancel();
            }
        }, 60000);
        DeviceIdErrorReporter.reportError(new Exception("OAID-CERT-STATUS"), "OAID-CERT-STATUS", OaidUtil.buildExtraMap(context, "0"));
    }

    /**
     * 获取缓存的oaidInfo信息,无有效id时返回null
     */
    protected static OaidInfo loadFromCache(Context context) {
        // Returns null for an empty preference, bad JSON, or an entry without any id; only a
        // usable entry restores the saved SDK init status.
        String cachedInfo = PrefUtil.getOaid(context);
        OaidInfo oaidInfo = generateOaidInfo(cachedInfo);
        if (oaidInfo != null) {
            OaidUtil.setOaidInitStatus(oaidInfo.sdkInitResult);
        }
        return oaidInfo;
    }

    boolean hasCached() {
        return mHasCached && mOaidInfo != null;
    }

    protected static OaidInfo generateOaidInfo(String jsonString) {
        OaidInfo oaidInfo = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                oaidInfo = new OaidInfo(json);
                // A parsed entry that fails hasId is discarded, the same as a missing one.
                if (!oaidInfo.hasId()) {
                    oaidInfo = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return oaidInfo;
    }

    private void saveOaidInfo(Context context, @NonNull OaidInfo oaidInfo, String from) {
        String oaid = oaidInfo.oaid;
        /**
         * 新获取的oaid为无效值(全0), 或新值为空而内存中已有oaid时上报
         */
        if ((!TextUtils.isEmpty(oaid) && INVALID_OAID.contains(oaid)) ||
                (TextUtils.isEmpty(oaid) && mOaidInfo != null && !TextUtils.isEmpty(mOaidInfo.oaid))) {
            Map<String, String> params = new HashMap<>();
            QosPingbackModel.obtain().t("11").ct("oaidClose").extra(params).send();
        }

        /**
         * 获取的oaid是无效值(全0) 则使用缓存的
         * 获取的oaid为空则继续使用缓存的
         */
        boolean needUseCachedValue = (!TextUtils.isEmpty(oaid) && INVALID_OAID.contains(oaid)) ||
                TextUtils.isEmpty(oaid);
        // Example: memory holds a non-empty oaid and the new one is empty, so the new object takes
        // the old oaid. With nothing in memory, it becomes the empty string.
        if (needUseCachedValue) {
            if (mOaidInfo != null && !TextUtils.isEmpty(mOaidInfo.oaid)) {
                oaidInfo.oaid = mOaidInfo.oaid;
            } else {
                oaidInfo.oaid = "";
            }
        }

        if (mOaidInfo == null) {
            mOaidInfo = new OaidInfo();
        }

        // Merges the new fields into mOaidInfo, then persists the merged object's string form,
        // which loadFromCache later parses as JSON.
        mOaidInfo.update(oaidInfo);
        PrefUtil.saveOaid(context, mOaidInfo.toString());

        mHasCached = true;
        // The callback receives mOaidInfo itself, on whichever thread did the save.
        if (mOaidCallback != null) {
            mOaidCallback.onOaidInfoReady(mOaidInfo);
        }
        boolean retry = false;
        // Pending network work is retried only once a non-empty oaid is held.
        if (!TextUtils.isEmpty(mOaidInfo.oaid)) {
            NetworkProcessor.getInstance().retryIfNeed();
            retry = true;
        }
        if (DebugLog.isDebug()) {
            StringBuilder toastText = new StringBuilder();
            toastText.append("OAID, ").append("实时值:").append(oaid)
                    .append(" 当前值:").append(mOaidInfo.oaid).append(" from:").append(from);
            DebugLog.i("QyContext_IQSDK_DeviceId", "saveOaidInfo#mOaidInfo:", mOaidInfo.toString(), " mOaidCallback:", mOaidCallback, " retry:", retry, " toastText:", toastText);
        }
    }

    public void setOaidCallback(OaidCallback oaidCallback) {
        mOaidCallback = oaidCallback;
    }

    public OaidInfo getLocalOaidInfo() {
        return mOaidInfo;
    }

    OaidInfo fetchRemoteOaidInfo(Context context, OaidInfo oaidInfo) throws Exception {
        // Checks in order: a memory hit, a live connection, a bind in progress, then starts a new
        // bind; each branch after the first ends by reading from the service.
        if (mHasCached && mOaidInfo != null) {
            return mOaidInfo;
        }
        if (isConnected()) {
            return getRemoteOaidInfo(context);
        }

        synchronized (mLock) {
            // Under mLock only one caller starts a bind; the others read now and get null until
            // the connection is up.
            if (mIsConnecting) {
                return getRemoteOaidInfo(context);
            }

            bindRemoteService(context, oaidInfo);
        }

        // bindService connects asynchronously, so this read returns null unless onServiceConnected
        // has already run.
        return getRemoteOaidInfo(context);
    }

    /**
     * Reads the ids live from the service and merges them into mOaidInfo, but returns the fresh
     * object; it does not set mHasCached.
     */
    private OaidInfo getRemoteOaidInfo(Context context) throws Exception {
        if (!isConnected()) {
            return null;
        }

        IOaidService oaidService = mOaidConnection.getService();
        final OaidInfo oaidInfo = new OaidInfo();
        oaidInfo.oaid = oaidService.getOaid();
        oaidInfo.vaid = oaidService.getVaid();
        oaidInfo.aaid = oaidService.getAaid();
        oaidInfo.sdkSign = OaidInfo.getSdkSign(context);

        if (mOaidInfo == null) {
            mOaidInfo = new OaidInfo();
        }
        mOaidInfo.update(oaidInfo);
        return oaidInfo;
    }

    /**
     * 停止后台服务
     */
    public void stopBindService() {
        boolean result = false;
        try {
            if (mContext != null && mOaidConnection != null) {
                Intent serviceIntent = new Intent(mContext, OaidService.class);
                serviceIntent.setPackage(mContext.getPackageName());
                // Unregisters the callback without the delayed unbind, then unbinds and stops the
                // service at once; any exception is logged and the result is logged as false.
                mOaidConnection.disconnect(false);
                mContext.unbindService(mOaidConnection);
                mContext.stopService(serviceIntent);
                result = true;
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            result = false;
        }
        DebugLog.i("QyContext_IQSDK_DeviceId", "unBindService#result: ", result, " , mContext: ", mContext, " , mOaidConnection: ", mOaidConnection);
    }

    private void bindRemoteService(Context context, OaidInfo lastOaidInfo) {
        mIsConnecting = true;
        Context app = context.getApplicationContext();
        // Replaces any previous connection object; the new one merges its results into
        // lastOaidInfo.
        mOaidConnection = new OaidConnection(app, lastOaidInfo);
        Intent serviceIntent = new Intent(context, OaidService.class);
        serviceIntent.setPackage(context.getPackageName());
        // BIND_AUTO_CREATE starts OaidService if it is not running; the result only says whether
        // the bind request was accepted.
        boolean result = app.bindService(serviceIntent, mOaidConnection, Context.BIND_AUTO_CREATE);
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_IQSDK_DeviceId", "bindRemoteService, result=", result, " isConnected=", isConnected(), " origin=", lastOaidInfo, " package=", context.getPackageName());
        }
    }

    /**
     * 华为机型，通过bind绑定指定service获取oaid
     */
    private void initHauweiOaid() {
        if (!DeviceUtil.isHuaweiEmui()) {
            return;
        }
        Intent intent = new Intent(HUAWEI_OAID_SERVICE_ACTION);
        intent.setPackage(HUAWEI_OAID_PKG_NAME);
        try {
            // Binds to the service action inside the package named by HUAWEI_OAID_PKG_NAME; if the
            // bind is refused, the connection is unregistered at once.
            boolean bound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                mContext.unbindService(mServiceConnection);
            }
        }catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * One-shot connection to the vendor service: it reads the oaid once, saves it with source tag
     * 2, reports it, then unbinds.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        private void disconnect() {
            Intent serviceIntent = new Intent(HUAWEI_OAID_SERVICE_ACTION);
            serviceIntent.setPackage(HUAWEI_OAID_PKG_NAME);
            try {
                mContext.unbindService(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                OpenDeviceIdentifierService service = OpenDeviceIdentifierService.Stub.a(iBinder);
                String oaid = service.getOaid();
                service.isOaidTrackLimited();
                OaidInfo oaidInfo = new OaidInfo();
                oaidInfo.oaid = oaid;
                oaidInfo.timeStamp = System.currentTimeMillis();
                oaidInfo.sdkSign = OaidInfo.getSdkSign(mContext);
                saveOaidInfo(mContext, oaidInfo, "2");
                Map<String, String> map = new HashMap<>();
                map.put("oaid", oaid);
                DeviceIdErrorReporter.reportError(new Exception("HW-OAID-FROM-SERVICE"), "HW-OAID-FROM-SERVICE", map);
            }catch (Throwable e) {
                e.printStackTrace();
            }
            // Unbinding runs after both a successful read and a failed one.
            disconnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };
}

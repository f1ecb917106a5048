/*
 * Tracks the device's network status and passes changes to registered listeners on the main
 * thread. A process-wide instance from getInstance registers itself for the connectivity broadcast
 * and a custom foreground action. Each such broadcast reads the current status and queues it on a
 * main-looper handler, which notifies listeners only when the status differs from the stored one.
 * Listeners that ask for polling add their key to a set, and while that set is non-empty a
 * 60-second delayed message re-reads the status as a fallback. Connectivity broadcasts in the main
 * process may also call PrivacyApi.updatePhNetType.
 */
package com.velreren.baselib.net;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.app.AppProcess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Application context, set in getInstance and overwritten on every broadcast; the poll and
     * unRegister use it.
     */
    private Context appContext;

    /**
     * Listeners keyed by the caller's key or, by default, the listener's hashCode as a string; a
     * concurrent map lets entries change while updateNetworkStatus iterates.
     */
    private Map<String, NetworkListener> listeners = new ConcurrentHashMap<String, NetworkListener>();

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built object.
     */
    private volatile static NetworkChangeReceiver sInstance;

    /**
     * Last status delivered; updateNetworkStatus compares new readings with it and putListener
     * replays it to new detailed listeners.
     */
    private NetworkStatus networkStatus;

    /**
     * Keys of listeners that asked for polling; while non-empty, the 60-second poll keeps being
     * rescheduled.
     */
    private CopyOnWriteArraySet<String> retrieveKeys = new CopyOnWriteArraySet<>();

    /**
     * Set by the first connectivity broadcast, which handleConnectivityChange ignores.
     */
    private boolean firstBroadcastSkipped = false;


    /**
     * Runs on the main looper, so status updates and listener calls happen on the main thread.
     * Message 0 carries a status read by onReceive; message 1 is the poll, which reads the status
     * itself. Both restart the 60-second timer when polling is wanted, so a broadcast pushes the
     * next poll a full minute out and each poll schedules the next one.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    updateNetworkStatus((NetworkStatus) msg.obj);
                    if (hasPendingRetrieve()) {
                        // Removing the queued poll before posting keeps at most one poll pending.
                        cancelRetrieve(this);
                        postDelayedRetrieve(this);
                    }
                    break;
                }
                case 1: {
                    NetworkStatus currentNetworkStatus = NetworkTypeUtils.getCurrentNetworkStatus(appContext);
                    // A null reading leaves the stored status alone, but the poll is still
                    // rescheduled.
                    if (null != currentNetworkStatus) {
                        updateNetworkStatus(currentNetworkStatus);
                    }
                    if (hasPendingRetrieve()) {
                        cancelRetrieve(this);
                        postDelayedRetrieve(this);
                    }
                    break;
                }
            }
        }
    };


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty action becomes an empty string, so the equals checks below need no null
        // test.
        String action = TextUtils.isEmpty(intent.getAction()) ? "" : intent.getAction();
        appContext = context.getApplicationContext();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || "org.velreren.video.action.ENTER_FOREGROUND".equals(action)) {
            // Drops any status message not yet handled, so only the latest reading is applied.
            handler.removeMessages(0);
            // The cache is refreshed before getCachedNetworkStatus reads from it.
            NetworkTypeUtils.setCachedNetworkInfo(NetworkTypeUtils.getNetworkInfo(context, true));
            NetworkTypeUtils.logDebug(NetworkTypeUtils.getNetworkOperatorName(context));
            NetworkStatus currentNetworkStatus = NetworkTypeUtils.getCachedNetworkStatus(context);
            if (DebugLog.isDebug()) {
                DebugLog.i("NetworkChangeReceiver", "onReceive: ", action, " ", currentNetworkStatus);
            }

            // The status goes through the handler instead of being applied here, so comparison and
            // dispatch run in message order on the main looper.
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = currentNetworkStatus;
            handler.sendMessage(msg);

            // 只有CONNECTIVITY_CHANGE广播才实时刷新网络类型采集
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Failures in the privacy refresh are caught so they cannot disturb the status
                // update already queued.
                try {
                    handleConnectivityChange(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 60s兜底，防止收不到广播
     *
     * @param handler
     */
    private void postDelayedRetrieve(@NonNull Handler handler) {
        // Only schedules; callers either remove existing poll messages or check hasMessages(1)
        // first, so polls do not pile up.
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 60 * 1000);
    }

    /**
     * @param appContext 建议传入Application Context，防止出现内存泄漏
     * @return NetworkChangeReceiver
     */
    public static NetworkChangeReceiver getInstance(@NonNull Context appContext) {
        // The lock is taken only while no instance exists, so registration and the first status
        // read happen once per instance.
        if (sInstance == null) {
            synchronized (NetworkChangeReceiver.class) {
                if (sInstance == null) {
                    sInstance = new NetworkChangeReceiver();
                    sInstance.appContext = appContext.getApplicationContext();
                    sInstance.registerReceiver(sInstance.appContext);
                    // The first broadcast's reading is compared against this initial value.
                    sInstance.networkStatus = NetworkTypeUtils.getNetworkStatus(sInstance.appContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Plain listeners get only onNetworkChange(boolean), which is true for any status but OFF;
     * detailed listeners get the full callback sequence.
     */
    private void dispatchNetworkChange(NetworkStatus networkStatus, NetworkListener l) {
        //如果在子线程中调用，先post到主线程，再分发状态
        if (postToMainThreadIfNeeded(networkStatus, l)) return;

        if (l instanceof DetailedNetworkListener) {
            notifyDetailedListener(networkStatus, (DetailedNetworkListener) l);
        } else l.onNetworkChange(NetworkStatus.OFF != networkStatus);
    }

    /**
     * 如果在子线程中调用，先post到主线程，再分发状态
     */
    private boolean postToMainThreadIfNeeded(NetworkStatus networkStatus, NetworkListener l) {
        // Returning true for a null listener makes callers skip it. Off the main thread, the call
        // is re-posted through dispatchNetworkChange, which runs this check again on the main
        // looper and then delivers.
        if (l == null) return true;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            //post到主线程且转发状态
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatchNetworkChange(networkStatus, l);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Stores a detailed listener, records whether it wants polling, and tells it the stored status
     * at once. An empty key falls back to the hashCode string, so hashCode 12345 gives key
     * "12345". Adding the same object under the same key again returns early with no replay; a
     * different object under an existing key replaces the old one.
     */
    public void putListener(String key, DetailedNetworkListener detailedNetworkListener, boolean needRetrieveBySelf) {
        if (detailedNetworkListener == null) {
            return;
        }

        key = TextUtils.isEmpty(key) ? detailedNetworkListener.hashCode() + "" : key;
        Object existListener = listeners.get(key);
        if (existListener == detailedNetworkListener) return;

        listeners.put(key, detailedNetworkListener);
        // The flag is kept on the listener so removeListener can later decide whether to drop its
        // key from retrieveKeys.
        detailedNetworkListener.mNeedRetrieveBySelf = needRetrieveBySelf;

        if (needRetrieveBySelf) {
            retrieveKeys.add(key);

            if (hasPendingRetrieve()) {
                // Starts the poll only if none is queued; a poll already queued keeps its
                // schedule.
                if (!handler.hasMessages(1)) {
                    postDelayedRetrieve(handler);
                }
            }
        }

        // Replays the stored status even though it has not changed, so a new listener learns the
        // current state at once.
        notifyDetailedListener(networkStatus, detailedNetworkListener);
    }

    @SuppressLint("MissingPermission")
    private void handleConnectivityChange(Context context, Intent intent) {
        // 首次收到此广播时忽略，不采集网络类型
        if (!firstBroadcastSkipped) {
            // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once,
            // and that first delivery is the one skipped. The flag belongs to the instance, so a
            // new instance after unRegister skips again.
            firstBroadcastSkipped = true;
            DebugLog.e("NetworkChangeReceiver", "first time trig connectivity broadcast," + "skip update network type");
            return;
        }

        // 子进程中不采集
        if (!AppProcess.isMainProcess()) {
            DebugLog.e("NetworkChangeReceiver", "not main process,skip update network type" + ":" + android.os.Process.myPid());
            return;
        }

        // 广播中没有网络信息时跳过实时采集。
        NetworkInfo netInfo = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            netInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        }
        if (netInfo == null) {
            DebugLog.e("NetworkChangeReceiver", "net info is null,skip update network type");
            return;
        }
        NetworkInfo.State state = netInfo.getState();

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = state == NetworkInfo.State.CONNECTED;
        // Example: the broadcast reports mobile as CONNECTED while Wi-Fi is the active network,
        // which is connected and mismatched, so no refresh happens. A DISCONNECTED report, or
        // having no active network, goes on to refresh.
        boolean isTypeMismatch = activeNetInfo != null && activeNetInfo.getType() != netInfo.getType();

        DebugLog.log("NetworkChangeReceiver", "isConnected:" + isConnected);
        DebugLog.log("NetworkChangeReceiver", "isTypeMismatch:" + isTypeMismatch);
        DebugLog.log("NetworkChangeReceiver", "activeNetInfo.getType:", activeNetInfo != null ? activeNetInfo.getType() : "unknown");
        DebugLog.log("NetworkChangeReceiver", "netInfo.getType:", netInfo.getType());

        if (isConnected && isTypeMismatch) {
            DebugLog.e("NetworkChangeReceiver", "condition not satisfied,skip update network type");
            return;
        }

        // 满足以下条件，实时刷新网络采集值
        // 1. 主进程
        // 2. 不是首次收到此广播
        // 3. 广播中的网络已连接且类型与当前活动网络不一致时，不刷新
        DebugLog.log("NetworkChangeReceiver", "update network type realtime");
        PrivacyApi.updatePhNetType(context);
    }


    /**
     * Lets callers test for an instance without creating one, which getInstance would also
     * register.
     */
    public static boolean hasInstance() {
        return sInstance != null;
    }

    /** The same receiver as getInstance. */
    public static NetworkChangeReceiver getNetworkChangeReceiver(@NonNull Context appContext) {
        return getInstance(appContext);
    }

    /**
     * Stops listening (a process that quits): the broadcasts are unregistered, the listeners and
     * the poll dropped; the next getInstance registers anew.
     */
    public void unRegister() {
        // The singleton is cleared only if it is still this object, so an instance created by a
        // later getInstance is kept.
        synchronized (NetworkChangeReceiver.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        // Removing every message stops both pending status updates and the poll.
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        retrieveKeys.clear();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as after failed registration or a second unRegister; the exception is
        // logged and ignored.
        try {
            if (appContext != null) {
                appContext.unregisterReceiver(this);
            }
        } catch (IllegalArgumentException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void registerReceiver(Context context) {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction("org.velreren.video.action.ENTER_FOREGROUND");
            try {
                // From Android 13, a runtime receiver takes an export flag; RECEIVER_NOT_EXPORTED
                // stops other apps from sending to it while system broadcasts still arrive.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(this, filter);
                }
            } catch (SecurityException e) {
                // If registration is denied, no broadcasts arrive and only polling updates the
                // status.
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * 不能存在内存泄露，适当在生命周期方法里面调用
     *
     * @param listener
     */
    public void removeListener(NetworkListener listener) {
        if (listener == null) {
            return;
        }
        // The lookup uses the listener's hashCode string, so it finds only listeners stored under
        // that default key, such as those added with an empty key or through
        // addListener(NetworkListener).
        String key = String.valueOf(listener.hashCode());
        if (listeners.containsKey(key)) {
            listeners.remove(key);

            if (listener instanceof DetailedNetworkListener) {
                DetailedNetworkListener detailedNetworkListener = (DetailedNetworkListener) listener;
                if (detailedNetworkListener.mNeedRetrieveBySelf) {
                    retrieveKeys.remove(key);

                    // Once the last polling listener is gone, the queued poll is removed so the
                    // handler stops waking every minute.
                    if (!hasPendingRetrieve()) {
                        cancelRetrieve(handler);
                    }
                }
            }
        }
    }

    private void cancelRetrieve(@NonNull Handler handler) {
        handler.removeMessages(1);
    }

    private boolean hasPendingRetrieve() {
        return retrieveKeys.size() > 0;
    }

    /**
     * 如果数据改变了再通知监听者
     */
    private void updateNetworkStatus(NetworkStatus s) {
        // The first reading only seeds the stored value; nothing is dispatched because there is no
        // earlier status to differ from.
        if (this.networkStatus == null) {
            this.networkStatus = s;
            return;
        }

        // compareTo returning 0 counts as no change, so repeated broadcasts with the same status
        // notify nobody.
        if (this.networkStatus.compareTo(s) == 0) return;
        this.networkStatus = s;

        // Iterating a ConcurrentHashMap tolerates listeners being added or removed during
        // dispatch.
        for (Map.Entry<String, NetworkListener> o : listeners.entrySet()) {
            if (o.getValue() != null) {
                dispatchNetworkChange(s, o.getValue());
            }
        }
    }

    /**
     * 如果listener不是DetailedNetworkListener那么不会主动通知当前的网络状态。
     */
    public void addListener(String key, DetailedNetworkListener listener) {
        // Adds without polling; the stored status is still replayed to the listener.
        putListener(key, listener, false);
    }

    /**
     * @param key
     * @param listener
     * @param needRetrieveBySelf 是否注册的监听需要通过轮询方式来获取实时状态。
     *                           当没有注册时不要开启。
     *                           要注意，use 完手动设置removeListener(String key)。
     */
    public void addListener(String key, DetailedNetworkListener listener, boolean needRetrieveBySelf) {
        putListener(key, listener, needRetrieveBySelf);
    }

    /**
     * 添加时不会主动通知当前网络状态。
     */
    public void addListener(NetworkListener listener) {
        // Plain listeners never enter retrieveKeys and get no replay. The poll is started here
        // only if other listeners already asked for it.
        if (listener == null) {
            return;
        }
        String key = String.valueOf(listener.hashCode());
        Object existListener = listeners.get(key);
        if (existListener == listener) return;
        listeners.put(key, listener);

        if (hasPendingRetrieve()) {
            if (!handler.hasMessages(1)) {
                postDelayedRetrieve(handler);
            }
        }
    }


    /**
     * 不能存在内存泄漏，适当调用。
     */
    public void removeListener(String key) {
        // Removes by exact key, matching listeners added with a caller-chosen key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (listeners.containsKey(key)) {
            NetworkListener listener = listeners.remove(key);
            if (listener instanceof DetailedNetworkListener) {
                DetailedNetworkListener detailedNetworkListener = (DetailedNetworkListener) listener;

                if (detailedNetworkListener.mNeedRetrieveBySelf) {
                    retrieveKeys.remove(key);

                    if (!hasPendingRetrieve()) {
                        cancelRetrieve(handler);
                    }
                }
            }
        }
    }

    private void notifyDetailedListener(NetworkStatus networkStatus, DetailedNetworkListener listener) {
        // Called from both putListener and dispatchNetworkChange; a call off the main thread is
        // re-posted and delivered later.
        if (postToMainThreadIfNeeded(networkStatus, listener)) return;

        // Order for MOBILE_4G: onNetworkChange(true), onNetworkChange(status),
        // onChangeToMobile2GAnd3GAnd4G, onChangeToMobile4G, onChangeToConnected, then
        // onChangeToNotWIFI. WIFI ends with onChangeToWIFI and onChangeToConnected; OFF gets
        // onNetworkChange(false) and onChangeToOff.
        listener.onNetworkChange(NetworkStatus.OFF != networkStatus);

        // onNetworkChange,onChangeToConnected,onChangeToWIFI,onChangeToMobile2GAnd3GAnd4G,onChangeToOff
        listener.onNetworkChange(networkStatus);
        if (NetworkStatus.WIFI == networkStatus)
            listener.onChangeToWIFI(networkStatus);

        if (NetworkStatus.OFF == networkStatus)
            listener.onChangeToOff(networkStatus);

        // This grouped callback also fires for MOBILE_5G.
        if (NetworkStatus.MOBILE_2G == networkStatus
                || NetworkStatus.MOBILE_3G == networkStatus
                || NetworkStatus.MOBILE_4G == networkStatus
                || NetworkStatus.MOBILE_5G == networkStatus)
            listener.onChangeToMobile2GAnd3GAnd4G(networkStatus);

        if (NetworkStatus.MOBILE_2G == networkStatus)
            listener.onChangeToMobile2G(networkStatus);

        if (NetworkStatus.MOBILE_3G == networkStatus)
            listener.onChangeToMobile3G(networkStatus);

        if (NetworkStatus.MOBILE_4G == networkStatus)
            listener.onChangeToMobile4G(networkStatus);

        if (NetworkStatus.MOBILE_5G == networkStatus)
            listener.onChangeToMobile5G(networkStatus);

        // OTHER counts as online for onNetworkChange(true) but does not get onChangeToConnected.
        if (NetworkStatus.OFF != networkStatus
                && NetworkStatus.OTHER != networkStatus)
            listener.onChangeToConnected(networkStatus);


        // Every status except OFF and WIFI, OTHER included, gets onChangeToNotWIFI.
        if (NetworkStatus.OFF != networkStatus
                && NetworkStatus.WIFI != networkStatus)
            listener.onChangeToNotWIFI(networkStatus);

    }
}

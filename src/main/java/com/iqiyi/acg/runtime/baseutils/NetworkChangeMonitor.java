/*
 * Keeps one process-wide registry of tagged listeners and a single connectivity broadcast
 * receiver, which is registered while listeners are present. addListener registers the receiver on
 * the application context when the first tag is added, and removeListener unregisters it when the
 * count returns to zero. Each connectivity broadcast is turned into a NetworkStatus and posted to
 * a main-looper handler. That handler calls the listeners only when the status differs from the
 * one dispatched before, so listener callbacks run on the main thread.
 */
package com.iqiyi.acg.runtime.baseutils;


import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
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

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkChangeMonitor {
    /**
     * Keyed by tag; adding an existing tag replaces its listener without changing the count.
     */
    private final Map<String, NetworkStatusListener> listeners = new HashMap();
    private ConnectivityReceiver receiver;
    /**
     * Counts the distinct tags added and decides when the receiver is registered and unregistered.
     */
    private AtomicInteger listenerCount = new AtomicInteger();

    /**
     * 当网络发生变化时触发，如果网络不变则不触发
     */
    public static class NetworkStatusListener {

        /**
         * The callbacks do nothing by default, so subclasses override only the ones they need.
         */
        public void onWifiConnected(NetworkStatus currentStatus) {

        }

        public void onMobileConnected(NetworkStatus currentStatus) {

        }

        public void onNetworkLost(NetworkStatus currentStatus) {

        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Null until the first dispatch, which is why the first WIFI status notifies no one.
         */
        private NetworkStatus lastStatus;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: dispatchStatus((NetworkStatus) msg.obj);
                }
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = StringUtils.toStr((Object) intent.getAction(), "");
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                AcgLog2.verbose("ComicNetworkMonitor", "onReceive network change");
                // Cancels any pending delayed status so that only the newest broadcast in a burst
                // is dispatched.
                handler.removeMessages(0);
                Bundle extras = intent.getExtras();
                NetworkInfo info = null;
                if (extras != null) {
                    info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                }
                if (info == null) {
                    return;
                }
                NetworkInfo.State state = info.getState();
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager == null) {
                    return;
                }
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                // For example, a mobile link reporting CONNECTED while Wi-Fi stays the active
                // network is ignored.
                if (state == NetworkInfo.State.CONNECTED && activeNetworkInfo != null
                        && activeNetworkInfo.getType() != info.getType()) {
                    // 广播中连通的网络不是当前实际使用的网络，此时忽略状态
                    return;
                }
                NetworkStatus currentStatus = NetworkTypeUtils.getCurrentNetworkStatus(context);
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = currentStatus;
                // During the one-second delay, a follow-up broadcast cancels this message through
                // removeMessages(0), so a brief drop and reconnect is not reported.
                if (NetworkStatus.WIFI == currentStatus || NetworkStatus.OFF == currentStatus) {
                    // WIFI 和断网状态延迟 1 秒分发
                    handler.sendMessageDelayed(msg, 1000);
                } else {
                    handler.sendMessage(msg);
                }
            } else {
                // 其他广播：延迟 2 秒发送消息 1
                handler.removeMessages(1);
                Message message = Message.obtain();
                message.what = 1;
                message.obj = action;
                handler.sendMessageDelayed(message, 2000);

            }
        }

        private void dispatchStatus(NetworkStatus networkStatus) {
            // 网络状态未发生变化则不触发任何回调
            if (networkStatus == lastStatus) return;
            AcgLog2.verbose("ComicNetworkMonitor", "handle network syncStatus change:" + networkStatus + " last syncStatus:" + lastStatus);
            // OFF always notifies, WIFI notifies only after an earlier status, and the mobile and
            // OTHER statuses call onMobileConnected; any other status only updates lastStatus.
            if (NetworkStatus.OFF == networkStatus) {
                AcgLog2.verbose("ComicNetworkMonitor", "handle network syncStatus change:no network");
                if (!CollectionUtils.isEmpty(listeners)) {
                    for (NetworkStatusListener info : listeners.values()) {
                        if (info != null) {
                            info.onNetworkLost(networkStatus);
                        }
                    }
                }
            } else if (NetworkStatus.WIFI == networkStatus && lastStatus != null) {
                AcgLog2.verbose("ComicNetworkMonitor", "handle network syncStatus change:wifi connected");
                if (!CollectionUtils.isEmpty(listeners)) {
                    for (NetworkStatusListener info : listeners.values()) {
                        if (info != null) {
                            info.onWifiConnected(networkStatus);
                        }
                    }
                }
            } else if (NetworkStatus.MOBILE_2G == networkStatus || NetworkStatus.MOBILE_3G == networkStatus || NetworkStatus.MOBILE_4G == networkStatus || NetworkStatus.OTHER == networkStatus) {
                AcgLog2.verbose("ComicNetworkMonitor", "handle network syncStatus change:2/3/4G connected");
                if (!CollectionUtils.isEmpty(listeners)) {
                    for (NetworkStatusListener info : listeners.values()) {
                        if (info != null) {
                            info.onMobileConnected(networkStatus);
                        }
                    }
                }
            }

            // Recorded even when no branch fired, so a repeat of that status is later suppressed.
            lastStatus = networkStatus;
        }
    }

    private static final class InstanceHolder {
        /**
         * The holder is initialised on the first getInstance call, and the JVM makes class
         * initialisation thread-safe.
         */
        static NetworkChangeMonitor instance = new NetworkChangeMonitor();
    }

    public static NetworkChangeMonitor getInstance() {
        return InstanceHolder.instance;
    }


    public void addListener(String tag, NetworkStatusListener listener) {
        if (TextUtils.isEmpty(tag) || listener == null) {
            return;
        }
        // A tag already present only swaps its listener, so neither the count nor the receiver
        // changes.
        if (listeners.put(tag, listener) != null) {
            return;
        }
        // Only the call that moves the count from 0 to 1 registers the receiver.
        int count = listenerCount.getAndIncrement();
        if (count > 0) {
            return;
        }

        if (count == 0 && receiver == null) {
            receiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // From API 33 the flag keeps other apps from sending to this receiver, while system
            // broadcasts such as CONNECTIVITY_ACTION still arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppGlobals.appContext.registerReceiver(receiver, intentFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                AppGlobals.appContext.registerReceiver(receiver, intentFilter);
            }
        }
    }

    public void removeListener(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        int currentCount;
        // Removing an unknown tag leaves the count as it is.
        NetworkStatusListener outListener = listeners.remove(tag);
        if(outListener != null ){
           currentCount= listenerCount.decrementAndGet();
        } else {
           currentCount = listenerCount.get();
        }
        if(currentCount < 0) return;
        if (currentCount == 0 && receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is printed; the receiver and the map are then reset together.
                AppGlobals.appContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiver = null;
            listeners.clear();
        }
    }

}

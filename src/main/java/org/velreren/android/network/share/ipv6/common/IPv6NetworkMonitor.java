/*
 * Keeps one process-wide network status and answers whether it is 4G, which makes the check cheap
 * to call often. A connectivity-change broadcast overwrites the status, and isLTENetwork queries
 * again on its own when lastUpdateTimeStamp is more than 30 seconds old. getInstance builds the
 * single instance lazily with double-checked locking and registers it as a receiver on the
 * application context. unRegister detaches it. The status field is shared between the broadcast
 * callback and callers of isLTENetwork.
 */
package org.velreren.android.network.share.ipv6.common;

import com.iqiyi.pushsdk.log.DebugLog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

/**
 * <p>
 *     IPv6网络监控
 * </p>
 */

public class IPv6NetworkMonitor extends BroadcastReceiver {
    private static final String TAG = "IPv6NetworkMonitor";
    private static volatile IPv6NetworkMonitor instance;

    /**
     * Age limit in milliseconds on the SystemClock.elapsedRealtime clock, which keeps counting
     * during deep sleep.
     */
    private static final long CACHE_EXPIRE_VALUE = 30 * 1000;

    private NetworkStatus mCurrentNetworkStatus;

    private Context context;

    /**
     * Set only by the constructor and the active query in isLTENetwork. onReceive leaves it alone,
     * so a broadcast does not delay the next active query.
     */
    private long lastUpdateTimeStamp = 0;

    private IPv6NetworkMonitor(Context context) {
        // The singleton outlives the caller, so it holds the application context rather than the
        // context it was given.
        this.context = context.getApplicationContext();
        this.mCurrentNetworkStatus = NetworkTypeUtils.getNetworkStatusFor4G(context);
        this.lastUpdateTimeStamp = SystemClock.elapsedRealtime();
    }

    public static IPv6NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (IPv6NetworkMonitor.class) {
                if (instance == null) {
                    instance = new IPv6NetworkMonitor(context);
                    // Registration runs once, inside the lock, right after construction.
                    instance.register(instance.context);
                }
            }
        }
        return instance;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            mCurrentNetworkStatus = NetworkTypeUtils.getNetworkStatusFor4G(context);
            DebugLog.d(TAG, "receive CONNECTIVITY_ACTION intent, network status = " + mCurrentNetworkStatus);
        }
    }

    private void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // A failed registration is swallowed. The instance then relies only on the 30-second
            // active query.
            context.registerReceiver(this, filter);
        } catch (Exception e) {
        }
    }

    public void unRegister() {
        if (context != null && instance != null) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {

            }
        }
    }


    /**
     * 当前网络是否是4G网络
     */
    public boolean isLTENetwork() {
        long currentTime = SystemClock.elapsedRealtime();
        // Strictly greater than. With the last update at 10,000 ms and now at 45,000 ms, the gap
        // of 35,000 triggers a query; a gap of exactly 30,000 does not.
        if (currentTime - lastUpdateTimeStamp > CACHE_EXPIRE_VALUE) {
            // 缓存过期，主动查一次
            NetworkStatus networkStatus = NetworkTypeUtils.getNetworkStatusFor4G(context);
            DebugLog.d(TAG, "actively getNetworkStatus = " + networkStatus);
            // The query runs outside the lock. The check is repeated inside the lock, so if
            // another thread has already stored a fresher timestamp, this thread's result is
            // dropped.
            synchronized (this) {
                if (currentTime - lastUpdateTimeStamp > CACHE_EXPIRE_VALUE) {
                    mCurrentNetworkStatus = networkStatus;
                    lastUpdateTimeStamp = currentTime;
                }
            }
        }
        if (DebugLog.debug) {
            long costTime = SystemClock.elapsedRealtime() - currentTime;
            DebugLog.d(TAG, "networkStatus = " + mCurrentNetworkStatus + ", isLTENetwork cost " + costTime + " ms.");
        }
        return mCurrentNetworkStatus == NetworkStatus.MOBILE_4G;
    }
}

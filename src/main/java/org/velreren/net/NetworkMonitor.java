package org.velreren.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.net.dns.INetworkListener;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * Follows the device's network for the engine: the current kind of network, read again on each
 * connectivity broadcast, and the listeners told when it changes.
 */
public class NetworkMonitor {
    private final Context mContext;
    private final List<INetworkListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile NetworkUtils.NetworkStatus mStatus;

    public NetworkMonitor(Context context) {
        mContext = context != null ? context.getApplicationContext() : null;
        mStatus = NetworkUtils.getNetworkStatus(mContext);
        if (mContext != null) {
            mContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update();
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void addNetworkListener(INetworkListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void update() {
        NetworkUtils.NetworkStatus status = NetworkUtils.getNetworkStatus(mContext);
        if (status != mStatus) {
            mStatus = status;
            for (INetworkListener listener : mListeners) {
                listener.onNetworkChanged(status);
            }
        }
    }

    /** The current kind of network: WIFI, MOBILE_4G, OFF, ... */
    public String getNetwork() {
        return mStatus.name();
    }

    public boolean isWifiNetwork() {
        return mStatus == NetworkUtils.NetworkStatus.WIFI;
    }
}

/*
 * Turns connectivity broadcasts into a three-value state and reports each change to one listener
 * as an (old, new) pair. The receiver itself keeps the last reported value in networkState,
 * starting at 2, so the first broadcast is compared against the Wi-Fi state. Each handled
 * broadcast calls the listener first and then updates networkState.
 */
package com.iqiyi.videoview.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 网络状态变化广播接收器
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    // 0: no network, 1: mobile, 2: wifi
    private int networkState = 2;

    private NetworkStateListener listener;

    public NetworkStatusReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener or any action other than CONNECTIVITY_ACTION ends here, so networkState
        // is left unchanged.
        if (listener == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                // The listener is called before networkState is overwritten, so it gets the
                // previous value. It is called even when nothing changed: two disconnect
                // broadcasts in a row give (0, 0) the second time.
                listener.onNetworkStateChanged(networkState, 0);
                networkState = 0;
            } else {
                LogUtils.e("code", networkInfo.getType() + "");
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        listener.onNetworkStateChanged(networkState, 1);
                        networkState = 1;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        listener.onNetworkStateChanged(networkState, 2);
                        networkState = 2;
                        break;
                    // Other network types are only logged. The listener is not called and
                    // networkState keeps its last mobile, Wi-Fi or none value.
                    default:
                        DebugLog.i("NetworkStatusReceiver", "receive undefined type : " + networkInfo.getType());
                }
            }
        }
        else {
            DebugLog.i("NetworkStatusReceiver", "receive broadcast but null manager.");
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(int oldState, int newState);
    }
}

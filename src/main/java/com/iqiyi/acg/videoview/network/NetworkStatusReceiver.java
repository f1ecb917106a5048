/*
 * Broadcast receiver that turns connectivity-change broadcasts into a state code (0 no network, 1
 * mobile, 2 wifi) and reports it to the single listener given at construction. The listener gets
 * the old and new codes before lastNetworkState is updated. A report is sent even when the code
 * did not change.
 */
package com.iqiyi.acg.videoview.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.pushsdk.log.DebugLog;

public class NetworkStatusReceiver extends BroadcastReceiver {
    private NetworkStateListener listener;
    // 0: 无网络 1: 移动网络 2: WIFI
    private int lastNetworkState = 2;

    public NetworkStatusReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener nothing is reported and lastNetworkState is not updated.
        if (listener == null) {
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = null;
            // A failure to get the service is ignored and ends in the null-manager log below.
            try {
                cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
            }
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // A null or unavailable active network counts as no network (0).
                if (info != null && info.isAvailable()) {
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            listener.onNetworkStateChanged(lastNetworkState, 1);
                            lastNetworkState = 1;
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            listener.onNetworkStateChanged(lastNetworkState, 2);
                            lastNetworkState = 2;
                            break;
                        // Other network types are only logged, and lastNetworkState keeps its
                        // previous value.
                        default:
                            DebugLog.i("NetworkStatusReceiver", "receive undefined type : " + info.getType());
                            break;
                    }
                } else {
                    // network disabled
                    listener.onNetworkStateChanged(lastNetworkState, 0);
                    lastNetworkState = 0;
                }
            } else {
                DebugLog.i("NetworkStatusReceiver", "receive broadcast but null manager.");
            }
        }
    }

    public interface NetworkStateListener {
        /**
         * previousState and newState use the same 0/1/2 codes as lastNetworkState.
         */
        void onNetworkStateChanged(int previousState, int newState);
    }
}

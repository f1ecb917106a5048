/*
 * Keeps at most one network-change listener registered with the shared NetworkChangeReceiver,
 * under the key "SimpleNetWorkListener" plus an id. Unregister must be called with the same id
 * used to register.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.velreren.baselib.net.DetailedNetworkListener;
import com.velreren.baselib.net.NetworkChangeReceiver;

public class NetworkListenerHolder {
    private NetworkChangeReceiver networkReceiver;

    public void registerNetworkListener(Context context, int id, DetailedNetworkListener listener) {
        // While a receiver is held, a second register call does nothing, even with a different id
        // or listener.
        if (this.networkReceiver == null) {
            this.networkReceiver = NetworkChangeReceiver.getInstance(context);
            this.networkReceiver.addListener("SimpleNetWorkListener" + id, listener, true);
        }

    }

    public void unregisterNetworkListener(int id) {
        if (this.networkReceiver != null) {
            this.networkReceiver.removeListener("SimpleNetWorkListener" + id);
        }

        // Cleared even when nothing was registered, so the next register call always registers
        // again.
        this.networkReceiver = null;
    }
}

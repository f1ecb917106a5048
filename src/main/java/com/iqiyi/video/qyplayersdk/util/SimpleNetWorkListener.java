/*
 * Manages a single listener registration on the shared NetworkChangeReceiver. The listener key is
 * "SimpleNetWorkListener" plus a caller-given hash, so unRegister with the same hash removes it.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import com.velreren.baselib.net.DetailedNetworkListener;
import com.velreren.baselib.net.NetworkChangeReceiver;

public class SimpleNetWorkListener {




    public void register(Context context, int hash, DetailedNetworkListener cb) {
        // Only the first register call on an instance takes effect; later calls are ignored until
        // unRegister clears the receiver.
        if (mNetworkChangeReceiver == null) {
            mNetworkChangeReceiver = NetworkChangeReceiver.getNetworkChangeReceiver(context);
            mNetworkChangeReceiver.addListener("SimpleNetWorkListener" + hash, cb, true);
        }
    }


    public void unRegister(int hash) {
        if (mNetworkChangeReceiver != null) {
            mNetworkChangeReceiver.removeListener("SimpleNetWorkListener" + hash);
        }
        // The field is cleared even when already null, so a later register can attach a listener
        // again.
        mNetworkChangeReceiver = null;
    }

    private NetworkChangeReceiver mNetworkChangeReceiver;
}

package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;

/**
 * When the network comes back, the pingbacks stored while offline are sent.
 */
class PingbackNetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || !PingbackManager.isInitialized()
                || !PingbackNetworkUtils.isNetAvailable(context)) {
            return;
        }
        IPingbackManager manager = PingbackManager.getDefault();
        if (manager instanceof PingbackManagerInternal) {
            ((PingbackManagerInternal) manager).handlePingbackDbSweeping();
        }
    }
}

package com.velreren.qytraffic.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velreren.qytraffic.directflow.SettingFlowManager;

/**
 * Starts the SDK's watch of the network: when the device joins a network, the carrier and its
 * order are asked for again (within the request interval).
 */
public class TrafficBootstrap {
    private static BroadcastReceiver receiver;

    @SuppressWarnings("deprecation")
    public static synchronized void start(Context context) {
        if (receiver != null || context == null) {
            return;
        }
        final Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                SettingFlowManager.scheduleOperatorRequest(app);
            }
        };
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}

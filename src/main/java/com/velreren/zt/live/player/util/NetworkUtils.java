package com.velreren.zt.live.player.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** The player's network helpers: the connectivity receiver's registration and the network check. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** Registers the receiver for connectivity changes; a null context or receiver does nothing. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isNetworkAvailable(Context context) {
        return org.teldetix.video.network.NetworkUtils.isNetworkAvailable(context);
    }
}

/*
 * Listens for connectivity-change broadcasts and, when the active network is available, asks
 * UserInfoModule to refresh community info with no listener attached. A single receiver instance,
 * created lazily by a holder class, is registered and unregistered through the static methods, so
 * callers should pair those calls on the same Context. On API 33 and above the receiver is
 * registered as not exported.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class NetStateChangeReceiver extends BroadcastReceiver {

    public static void registerNetStateReceiver(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // The three-argument overload exists from API 33. RECEIVER_NOT_EXPORTED stops other apps
        // from sending to this receiver, while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(NetStateReceiverHolder.instance, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(NetStateReceiverHolder.instance, intentFilter);
        }
    }

    public static void unregisterNetStateReceiver(@NonNull Context context) {
        try {
            // unregisterReceiver throws if the receiver is not registered with this context;
            // catching that keeps a repeated or unpaired unregister from crashing.
            context.unregisterReceiver(NetStateReceiverHolder.instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && context != null) {
            // The sticky connectivity broadcast is delivered as soon as the receiver registers.
            // Skipping it means registration alone does not start a refresh.
            if (isInitialStickyBroadcast())
                return;
            ConnectivityManager connectivityManager = null;
            // A failure while fetching the service is treated like a missing manager, and the
            // broadcast is ignored.
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
            }
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                return;
            }
            // Only a network that is present and available triggers the refresh; disconnects and
            // unavailable networks are ignored.
            if (activeNetInfo.isAvailable()) {
                UserInfoModule.refreshCommunityInfo((IUserInfoUpdateListenerListener) null);
            }
        }
    }

    private static class NetStateReceiverHolder {
        private static final NetStateChangeReceiver instance = new NetStateChangeReceiver();
    }
}

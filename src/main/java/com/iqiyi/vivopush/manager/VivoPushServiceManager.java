package com.iqiyi.vivopush.manager;

import android.content.Context;

import com.iqiyi.commom.log.LogUtils;
import com.vivo.push.PushClient;

/**
 * Starts and stops the vivo channel. The channel runs only where the maker's push service is on
 * the device (its messages come to VivoPushMessageReceiver); turning it on goes through the
 * maker's SDK, whose stand-in carries only the support check, so here the channel is only marked
 * started.
 */
public class VivoPushServiceManager {
    private static final String TAG = "VivoPushServiceManager";
    private static volatile boolean sStarted;

    public static void startWork(Context context) {
        if (context == null || !PushClient.getInstance(context).isSupport()) {
            LogUtils.logd(TAG, "startWork: vivo push not supported on this device");
            return;
        }
        sStarted = true;
        LogUtils.logd(TAG, "startWork");
    }

    public static void stopWork(Context context) {
        LogUtils.logd(TAG, "stopWork started = " + sStarted);
        sStarted = false;
    }
}

package com.iqiyi.oppush.manager;

import android.content.Context;

import com.coloros.mcssdk.PushManager;
import com.iqiyi.commom.log.LogUtils;

/**
 * Starts and stops the OPPO channel. The channel runs only where the maker's push service is on
 * the device; registering with it goes through the maker's SDK and its callback (OpPushAdapter),
 * which the SDK's stand-in does not carry, so here the channel is only marked started.
 */
public class OpPushServiceManager {
    private static final String TAG = "OpPushServiceManager";
    private static volatile boolean sStarted;

    public static void startWork(Context context) {
        if (context == null || !PushManager.isSupportPush(context)) {
            LogUtils.logd(TAG, "startWork: OPPO push not supported on this device");
            return;
        }
        sStarted = true;
        LogUtils.logd(TAG, "startWork");
    }

    public static void stopWork() {
        LogUtils.logd(TAG, "stopWork started = " + sStarted);
        sStarted = false;
    }
}

/*
 * Keeps one instance that stores an app id and key and uses them to register or unregister with
 * MiPushClient. init has to run before startWork, because startWork reads the stored values. A
 * null context, or an id or key that is null or empty, only writes a log line and does nothing
 * else.
 */
package com.iqiyi.mipush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 *  mi push service startwork/stopwork manage.
 *
 */
public class MiPushServiceManager {

    private String mMiAppId;
    private String mMiAppKey;

    /**
     * The private constructor leaves the static mInstance as the only instance.
     */
    private MiPushServiceManager() {}

    private void miInit(String appId, String appKey) {
        this.mMiAppId = appId;
        this.mMiAppKey = appKey;
    }

    private void startMiPush(Context context) {
        if (context == null) {
            LogUtils.logd("MiPushServiceManager", "miStartWork context empty error");
            return;
        }

        String miAppId = this.mMiAppId;
        String miAppKey = this.mMiAppKey;

        // Both values must be non-empty, so calling startWork without init, or with an empty key,
        // only logs.
        if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey)) {
            MiPushClient.registerPush(context, miAppId, miAppKey);
        } else {
            LogUtils.logd("MiPushServiceManager", "miStartWork param error");
        }
    }

    private void stopMiPush(Context context) {
        if (context == null) {
            LogUtils.logd("MiPushServiceManager", "miStopWork context empty error");
            return;
        }

        // Unregistering needs no id or key, so it works even if init never ran.
        MiPushClient.unregisterPush(context);
    }

    /**
     * Created when the class loads, so the static methods never see a null instance.
     */
    private static MiPushServiceManager mInstance = new MiPushServiceManager();
    public static void init(String appId, String appKey) {
        mInstance.miInit(appId, appKey);
    }

    public static void startWork(Context context) {
        LogUtils.logd("MiPushServiceManager", "startWork");
        mInstance.startMiPush(context);
    }

    public static void stopWork(Context context) {
        LogUtils.logd("MiPushServiceManager", "stopWork");
        mInstance.stopMiPush(context);
    }
}

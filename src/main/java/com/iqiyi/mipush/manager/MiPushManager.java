/*
 * Holds the app id and key for MiPush registration in one eagerly created instance, and the static
 * methods delegate to it. setCredentials must come before startWork. startPush reads the stored
 * values and returns with only a warning when either is empty. After registering with
 * MiPushClient, it hands the SDK an object whose two callbacks forward SDK messages to
 * CommonLogger under the "MiPushSDK" tag.
 */
package com.iqiyi.mipush.manager;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.CommonLogger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.h;

public class MiPushManager {

    private static MiPushManager instance = new MiPushManager();

    /**
     * Empty until setCredentials runs; startPush refuses to register while either is empty.
     */
    private String appId;
    private String appKey;

    private MiPushManager() {

    }

    private void saveCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    private void startPush(Context context)
    {
        // A null context ends the call after a warning, before credentials are checked.
        if(context == null)
        {
            CommonLogger.warn("MiPushServiceManager","miStartWork context empty error");
            return;
        }

        String appId = this.appId;
        String appKey = this.appKey;

        // TextUtils.isEmpty treats both null and "" as missing, so unset credentials never reach
        // registerPush.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))
        {
            CommonLogger.warn("MiPushServiceManager","miStartWork param error");
            return;
        }

        CommonLogger.info("MiPushServiceManager","MiPushClient registerPush");
        MiPushClient.registerPush(context, appId, appKey);
        CommonLogger.info("MiPushServiceManager","MiPushClient setLogger");
        h.a(context,new a21aux.a21auX.a21aux.a21aux.a21aux.a(){
            // Plain messages are logged at verbose level.
            @Override
            public void a(String content) {
              CommonLogger.verbose("MiPushSDK",content);
            }

            @Override
            public void a(String content, Throwable throwable) {
                CommonLogger.log("MiPushSDK",content,throwable);

            }
        });

    }

    private void stopPush(Context context)
    {
        if(context == null)
        {
            CommonLogger.info("MiPushServiceManager","miStopWork context empty error");
            return;
        }

        MiPushClient.F(context);
    }

    public static void stopWork(Context context)
    {
        CommonLogger.info("MiPushServiceManager","stopWork");
        instance.stopPush(context);
    }

    public static void startWork(Context context)
    {
        CommonLogger.info("MiPushServiceManager","startWork");
        instance.startPush(context);
    }

    public static void setCredentials(String appId, String appKey)
    {
        instance.saveCredentials(appId, appKey);
        // Only whether each value is empty is logged, never the values themselves.
        CommonLogger.info("MiPushServiceManager", "appId isEmpty: " + TextUtils.isEmpty(appId)
                + ", appKey isEmpty: " + TextUtils.isEmpty(appKey));
    }
}

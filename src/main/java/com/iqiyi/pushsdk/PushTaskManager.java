/*
 * Singleton that turns a negotiated channel code into PushType entries for KPush, then starts or
 * stops it. startPush() checks a stored setting and triggers negotiation, whose callback later
 * calls the three-argument startPush on a network thread. That method fills QOnePushClient's
 * shared type list, records the code in sPushType and starts KPush; stopPush acts only once
 * sPushType is set. The static transfer helpers map between the numeric code families.
 */
package com.iqiyi.pushsdk;


import org.velreren.basecore.utils.StringUtils;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.iqiyi.commom.KPush;
import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.pushsdk.token.PushMsgRegisterDeviceToken;
import com.iqiyi.pushservice.PushType;

public class PushTaskManager {

    //初始推送渠道
    private static String sPushType;
    private Handler checkPushEnableHandler = null;
    private Runnable mRunnable = null;

    private static volatile PushTaskManager mQYPushTaskManager;

    private PushTaskManager() {
    }

    public static PushTaskManager getInstance() {
        if (mQYPushTaskManager == null) {
            synchronized (PushTaskManager.class) {
                if (mQYPushTaskManager == null) {
                    mQYPushTaskManager = new PushTaskManager();
                }
            }
        }
        return mQYPushTaskManager;
    }

    public static Context getContext() {
        return QOnePushClient.getContext();
    }

    public void startPush() {
        if(QOnePushClient.getContext() == null){
            return;
        }

        final String msgOff = PushPrefHelper.getString(QOnePushClient.getContext(), "KEY_SETTING_PUSH_MSG_OFF", "-1");
        DebugLog.d("PushTaskManager", "msg_off " + msgOff);
        // Any stored value blocks negotiation and leaves push unstarted.
        if (!"-1".equals(msgOff)) { //-1表示本地没有记录
            return;
        }

        Log.d("PushTaskManager","go to negotiatePushChannel");
        PushSdkSelectUtils.negotiatePushChannel(getContext());
    }

    public void startPush(Context context, String pushApp, boolean dualChannel) {
        // Dual channel adds TIGASE_PUSH on top of any vendor type chosen below. The token is
        // URI-encoded and registered under the same preference key that transferSdkTypeToSPName
        // returns for unknown codes.
        if (dualChannel || "1".equals(pushApp)) {
            Log.d("PushTaskManager", "dualChannel start iqiyi push");
            //dualChannel 或者 后台返回执行奇艺推送
            QOnePushClient.getPushTypes().add(PushType.TIGASE_PUSH);
            String qyPushToken = KPush.INSTANCE.getIqiyiToken(QOnePushClient.getContext());
            //开启通知栏
            KPush.INSTANCE.enableNotification(true);

            Log.d("PushTaskManager", "qiyi push token: " + qyPushToken);

            PushMsgRegisterDeviceToken.registerDeviceToken(QOnePushClient.getContext(), "key_iqiyi_push_uuid", Uri.encode(qyPushToken), false, "1");
        }

        Log.d("PushTaskManager", "push type = " + pushApp + " deviceid = " + QOnePushClient.getPushParams().getDevice_id());
        // The codes match getCurrentDevicePushType; an unknown code adds no vendor type, which
        // leaves only what the dual-channel and PEC branches add.
        if ("5".equals(pushApp)) {
            Log.d("PushTaskManager", "start huwei push");
            //华为
            QOnePushClient.getPushTypes().add(PushType.HW_PUSH);

        } else if ("6".equals(pushApp)) {
            Log.d("PushTaskManager", "start oppo push");
            //Oppo
            PushType.OP_PUSH.setKey(QOnePushClient.getPushParams().getApp_oppo_key());
            PushType.OP_PUSH.setSecret(QOnePushClient.getPushParams().getApp_oppo_secret());
            QOnePushClient.getPushTypes().add(PushType.OP_PUSH);
        }else if("8".equals(pushApp)){
            Log.d("PushTaskManager", "start vivo push");
            QOnePushClient.getPushTypes().add(PushType.VIVO_PUSH);
        } else if ("4".equals(pushApp)) {
            Log.d("PushTaskManager", "start xiaomi push");
            //小米
            PushType.MI_PUSH.setId(QOnePushClient.getPushParams().getApp_xiaomi_id());
            PushType.MI_PUSH.setKey(QOnePushClient.getPushParams().getApp_xiaomi_key());

            PushPrefHelper.putString(getContext(), "PHONE_PUSH_SWITCH", "4");
            QOnePushClient.getPushTypes().add(PushType.MI_PUSH);
        }

        // With PEC on, the notification bar is switched off for any code but "1", overriding the
        // enable made in the dual-channel branch.
        if (QOnePushClient.getPushParams().getStart_pec_channel()) {
            Log.d("PushTaskManager", "start pec channel");
            QOnePushClient.getPushTypes().add(PushType.PEC);

            if (!"1".equals(pushApp)) {
                KPush.INSTANCE.enableNotification(false);
            }
        }

        // Only QOnePushClient.init clears this list, so calling this method again without init
        // appends duplicate entries.
        KPush.INSTANCE.setPushType(QOnePushClient.getPushTypes());
        sPushType = pushApp;
        KPush.INSTANCE.startWork(getContext());
    }

    /**
     * 停止推送
     */
    public void stopPush() {
        // There is nothing to stop before a channel was started. sPushType is not cleared
        // afterwards, so repeated calls each reach stopWork.
        if (StringUtils.isEmpty(sPushType)) {
            return;
        }
        DebugLog.d("PushTaskManager", "stopPush: push_app = ", sPushType);
        KPush.INSTANCE.stopWork();
    }

    /**
     * 将渠道类型转换为渠道名称
     *
     * @param pushApp 渠道类型
     * @return 渠道名称
     */
    public static String transferSdkTypeToSdkName(String pushApp) {
        // sdk_type 为3为华为，为2为小米，1为奇艺
        String sdk_name = "1";
        // Example: "2" becomes "4", the code that startPush(Context, String, boolean) handles with
        // MI_PUSH; unknown input gives "1".
        if ("3".equals(pushApp)) {
            sdk_name = "5";
        } else if ("2".equals(pushApp)) {
            sdk_name = "4";
        } else if ("4".equals(pushApp)) {
            sdk_name = "6";
        } else if ("5".equals(pushApp)) {
            sdk_name = "8";
        }
        return sdk_name;
    }

    /**
     * 不同渠道对应的 SharedPreferences key
     *
     * @param pushApp 渠道类型
     * @return key 值
     */
    public static String transferSdkTypeToSPName(String pushApp) {
        // Unknown codes fall back to the default channel's key, the same one startPush uses to
        // register the dual-channel token.
        String sdk_name = "key_iqiyi_push_uuid";
        if ("3".equals(pushApp)) {
            sdk_name = "huaweiPushUserID";
        } else if ("2".equals(pushApp)) {
            sdk_name = "xiaoMiPushUserID";
        } else if ("4".equals(pushApp)) {
            sdk_name = "oppoPushUserID";
        } else if ("5".equals(pushApp)) {
            sdk_name = "vivoPushUserID";
        }
        return sdk_name;
    }
    /**
     * Maps a PushType value back to the codes that transferSdkTypeToSdkName accepts; other values
     * give "1".
     */
    public static String transferSdkTypeToPingbackSdk(String sdkType) {
        String sdk = "1";
        if (String.valueOf(PushType.HW_PUSH.value()).equals(sdkType)) {
            sdk = "3";
        } else if (String.valueOf(PushType.MI_PUSH.value()).equals(sdkType)) {
            sdk = "2";
        }else if (String.valueOf(PushType.OP_PUSH.value()).equals(sdkType)) {
            sdk = "4";
        }else if (String.valueOf(PushType.VIVO_PUSH.value()).equals(sdkType)) {
            sdk = "5";
        }
        return sdk;
    }
    /**
     * Only 1 and 13 are remapped; QOnePushClient.init passes the result to BasicPushParam.
     */
    public static int transferAppId(int appId) {
        if (appId == 1) {
            return 1000;
        } else if (appId == 13) {
            return 1023;
        }
        return appId;
    }

}

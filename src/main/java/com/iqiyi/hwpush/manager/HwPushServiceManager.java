/*
 * Fetches the HMS push token and broadcasts it inside the app. setAppId should be called before
 * startWork, otherwise requestToken passes the empty default appId to getToken. A token, whether
 * fetched here or delivered to HwPushReceiveService.onNewToken, goes through onReceiveToken, which
 * broadcasts it only when non-empty and HW_PUSH is among KPush's enabled push types.
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.CommonLogger;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.pushservice.PushType;

import java.util.List;

public class HwPushServiceManager {

    private static final String TAG = "HwPushServiceManager";

    /**
     * 获取token使用的 AppId
     */
    private static String appId = "";

    /**
     * Created eagerly at class load; the static methods reach the instance methods through it.
     */
    private static HwPushServiceManager instance = new HwPushServiceManager();


    private HwPushServiceManager() {

    }

    private void cleanup(Context context) {

    }

    /**
     * 开始获取token操作
     * @param context
     * @return context不为空时返回true
     */
    private boolean requestToken(Context context) {
        // Becomes true for any non-null context, even when getToken throws, so it reports only
        // that a context was given.
        boolean needSendTokenToKPush = false;
        if (context != null) {
            try {
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                CommonLogger.info(TAG, "hw getToken = " + token);
                onReceiveToken(context, token);
            } catch (ApiException e) {
                // The failure is only printed; no retry is made here.
                e.printStackTrace();
            }
            needSendTokenToKPush = true;
        }
        return needSendTokenToKPush;
    }

    /**
     * 发送token广播
     * @param context
     * @param msg token
     */
    public static void sendTokenBroadcast(Context context, String msg) {
        CommonLogger.info(TAG, "HW sendToken to feige = " + msg);
        Intent receIntent = new Intent();
        receIntent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        receIntent.putExtra("msg", msg);
        receIntent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        receIntent.setPackage(context.getPackageName());
        context.sendBroadcast(receIntent);
    }

    /**
     * 初始化时调用，获取并上报push token
     */
    public static void startWork(Context context) {

        CommonLogger.info(TAG, "startWork");
        instance.requestToken(context);
    }


    public static void stopWork(Context context) {
        CommonLogger.info(TAG, "stopWork");
        instance.cleanup(context);
    }

    /**
     * Logs only whether the id is empty, not the id itself.
     */
    public static void setAppId(String mAppId) {
        appId = mAppId;
        L.d("[HwPushServiceManager] appId isEmpty: " + TextUtils.isEmpty(mAppId));
    }

    /**
     * 收到token后，若启用了华为推送则广播出去
     * @param context 上下文
     * @param msg token
     */
    public static void onReceiveToken(Context context, String msg) {
        CommonLogger.info(TAG, "HW onReceiveToken = " + msg);
        // Null or empty tokens are dropped without broadcasting.
        if (!TextUtils.isEmpty(msg)) {
            List<PushType> pushTypeList = KPush.INSTANCE.getPushType();
            if (pushTypeList != null) {
                // One broadcast per list entry whose value equals HW_PUSH's, so a duplicate entry
                // would broadcast the token twice.
                for (PushType pushType : pushTypeList) {
                    //判断华为的
                    if (pushType.value() == PushType.HW_PUSH.value()) {
                        sendTokenBroadcast(context, msg);
                    }
                }
            }
        }
    }
}

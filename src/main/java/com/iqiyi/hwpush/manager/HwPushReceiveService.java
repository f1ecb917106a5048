/*
 * Receives messages and token refreshes from the HMS push service and turns them into app-local
 * broadcasts. A data payload is parsed as a pass-through message, checked by id against
 * MessageFilterManager, and broadcast only when not filtered; a notification body is parsed and
 * broadcast as a click event. New tokens go to HwPushServiceManager.onReceiveToken.
 */
package com.iqiyi.hwpush.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.data.PushMessageEntity;
import com.iqiyi.commom.log.CommonLogger;
import com.iqiyi.commom.manager.MessageFilterManager;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

/**
 * 华为Push 消息接收服务
 */
public class HwPushReceiveService extends HmsMessageService {

    private static final String TAG = "HwPushReceiveService";

    /**
     * Push type passed to parseMessage; the broadcasts use PushType.HW_PUSH directly, which is the
     * same value.
     */
    private static final PushType pushType = PushType.HW_PUSH;

    /**
     * 发送通知点击广播，app端根据消息内容做页面跳转
     * @param context
     * @param msg
     */
    public static void sendNotificationClickBroadcast(Context context, String msg) {
        CommonLogger.debug(TAG, "sendNotificationMsgClick = " + msg);
        Intent receIntent = new Intent();
        receIntent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        receIntent.putExtra("msg", msg);
        receIntent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        // Limits delivery to receivers in this app's own package; the type extra is the HW_PUSH
        // value as a decimal string.
        receIntent.setPackage(context.getPackageName());
        context.sendBroadcast(receIntent);
    }

    /**
     * 发送透传消息广播
     * @param context
     * @param msg
     */
    public static void sendPushMessageBroadcast(Context context, String msg) {
        Intent receIntent = new Intent();
        receIntent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        receIntent.putExtra("msg", msg);
        receIntent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        receIntent.setPackage(context.getPackageName());
        context.sendBroadcast(receIntent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message.getData().length() > 0) {
            String msgStr = message.getData();
            if (TextUtils.isEmpty(msgStr)) {
                return;
            }
            CommonLogger.info(TAG, "HW onPushMsg " + msgStr);
            // Each branch initialises KPush with this service as context before parsing, with a
            // null second argument.
            KPush.INSTANCE.init(this, null);
            // getId() is called on the result without a null check, so parseMessage must not
            // return null here.
            PushMessageEntity pushMessage = PushTypeUtils.INSTANCE.parseMessage(msgStr, pushType,
                    DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH);
            // 未被特殊处理的透传消息广播出去，由用户自行处理 (a message id seen before is dropped)
            if (!MessageFilterManager.getInstance().filterMessage(this, pushMessage.getId())) {
                sendPushMessageBroadcast(this, msgStr);
            }
        }

        // Checked independently of the data branch, so one message carrying both payloads can
        // produce two broadcasts, and filtering the data message does not stop the notification
        // one.
        if (message.getNotification() != null) {
            String msgStr = message.getNotification().getBody();
            CommonLogger.info(TAG, "HW notification message " + msgStr);
            if (TextUtils.isEmpty(msgStr)) {
                return;
            }
            KPush.INSTANCE.init(this, null);
            // The parsed entity is discarded and the notification is not passed through
            // MessageFilterManager.
            PushTypeUtils.INSTANCE.parseMessage(msgStr, pushType,
                    DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION);
            sendNotificationClickBroadcast(this, msgStr);
        }
    }

    @Override
    public void onNewToken(String token) {
        CommonLogger.info(TAG, "HW onNewToken = " + token);
        // Same path as a token fetched in HwPushServiceManager.requestToken: broadcast only if
        // non-empty and HW_PUSH is enabled in KPush.
        HwPushServiceManager.onReceiveToken(getApplicationContext(), token);
    }
}

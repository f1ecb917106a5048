/*
 * Receives push service events and re-sends them as broadcasts limited to this app's own package.
 * Token updates, pass-through messages and notification clicks each use their own action, with the
 * raw text under "msg" and the push type's value as a string under "type". Before a message or
 * click is forwarded, KPush is initialised and the text is parsed with the same push type.
 * Pass-through messages also go through the message filter, keyed by the parsed id. Plugin
 * response events go to onPluginResponse, an empty hook for subclasses.
 */
package com.iqiyi.hwpush.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.iqiyi.commom.KPush;
import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.data.PushMessageEntity;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.manager.MessageFilterManager;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

public class HwPushMessageReceiver extends PushEventReceiver {
    private static final PushType pushType = PushType.HW_PUSH;

    @Override
    @Deprecated
    public void onToken(Context context, String token, Bundle extras) {
        // extras must be non-null here; belongId is only logged.
        String belongId = extras.getString("belongId");
        LogUtils.logd("HwPushMessageReceiver", "onToken token = " + token + " belongId = " + belongId);
        // A null or empty token is dropped, so no token broadcast carries an empty value.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        broadcastToken(context, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            LogUtils.logd("HwPushMessageReceiver", "onPushMsg");
            // The payload is decoded as UTF-8. Any exception below, including a failed parse, is
            // caught and reported to the caller as false.
            String content = new String(msg, "UTF-8");
            if (TextUtils.isEmpty(content)) {
                return false;
            }
            LogUtils.logd("HwPushMessageReceiver", "onPushMsg " + content);
            // KPush is initialised on every message, before parsing and filtering run.
            KPush.INSTANCE.init(context, null);
            PushMessageEntity message = PushTypeUtils.INSTANCE.parseMessage(content, pushType, DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH);
            // The raw content is broadcast only when the message id was not seen before.
            if (!MessageFilterManager.getInstance().filterMessage(context, message.getId())) {
                broadcastPushMessage(context, content);
            }
            // true is returned even when the filter suppresses the broadcast, because the message
            // was still handled.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when the key is absent, so only a present non-zero id cancels the
            // shown notification. Both notification opens and button clicks take this path.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (notifyId != 0) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String message = extras.getString("pushMsg");
            LogUtils.logd("HwPushMessageReceiver", "onEvent message " + message + " event = " + event);
            if (TextUtils.isEmpty(message)) {
                return;
            }
            KPush.INSTANCE.init(context, null);
            // The parsed entity is discarded. The broadcast carries the raw string.
            PushTypeUtils.INSTANCE.parseMessage(message, pushType, DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION);
            broadcastNotificationClick(context, message);
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            // The -1 and false defaults stand in for keys missing from extras.
            int reportType = extras.getInt("reportType", -1);
            boolean isReportSuccess = extras.getBoolean("isReportSuccess", false);
            LogUtils.logd("HwPushMessageReceiver", "onEvent receivePluginRsp reportType = " + reportType + " isSuccess = " + isReportSuccess);
            onPluginResponse(context, reportType, isReportSuccess);
        }
        // The base class runs for every event, including ones neither branch handles.
        super.onEvent(context, event, extras);
    }

    /**
     * Does nothing here; subclasses override it to react to plugin report results.
     */
    public void onPluginResponse(Context context, int reportType, boolean isSuccess) {
    }

    //1. 收到推送消息时，发送广播
    public static void broadcastPushMessage(Context context, String pushMessage) {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", pushMessage);
        // The type value is sent as a String, not an int, in all three broadcasts, so receivers
        // must read it as a string.
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        // Setting the package makes the broadcast reach only receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    //2. 收到通知点击时，发送广播
    public static void broadcastNotificationClick(Context context, String noticication) {
        LogUtils.logi("HwPushMessageReceiver", "sendNotificationMsgClick = " + noticication);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", noticication);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    //3. 收到token更新时，发送广播
    public void broadcastToken(Context context, String token) {
        LogUtils.logd("HwPushMessageReceiver", "sendToken = " + token);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

/*
 * Push service that receives command, app and SPT data messages from the ColorOS push SDK and
 * passes them on as broadcasts inside the app. Each processMessage overload first lets the SDK
 * base class handle the message, then for non-null messages sends its toString text through
 * sendPushMessageBroadcast. Both static helpers build an intent with a fixed action, a "msg" extra
 * and a string "type" extra from PushType.OP_PUSH, addressed to this app's package.
 * sendNotificationClickBroadcast follows the same pattern under a separate action for notification
 * clicks.
 */
package com.iqiyi.oppush.receiver;

import android.content.Context;
import android.content.Intent;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.pushservice.PushType;

/**
 * OP推送消息接收，转发为应用内广播
 */

public class MyOpPushMessageReceiver extends PushService {
    private static final PushType pushType = PushType.OP_PUSH;
    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context,commandMessage);
        if(commandMessage != null){
            // The broadcast carries the whole toString form of the message, not a parsed field.
            String msg = commandMessage.toString();
            sendPushMessageBroadcast(context, msg);
        }
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context,appMessage);
        if(appMessage != null){
            String msgContent = appMessage.getContent();
            String msg = appMessage.toString();
            sendPushMessageBroadcast(context, msg);
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context.getApplicationContext(),sptDataMessage);
        if(sptDataMessage != null){
            String msgContent = sptDataMessage.getContent();
            String msg = sptDataMessage.toString();
            sendPushMessageBroadcast(context, msg);
        }
    }


    /**
     * 发送广播
     * @param msg 消息内容
     * 需要注意，OP的类型值为 PushType.OP_PUSH
     */
    public static void sendPushMessageBroadcast(Context context, String msg) {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        // Sent as a String, so receivers must read it with getStringExtra rather than as an int.
        intent.putExtra("type",String.valueOf(PushType.OP_PUSH.value()));
        // Setting the package limits delivery to receivers inside this application.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 发送广播
     * @param msg 消息内容
     */
    public static void sendNotificationClickBroadcast(Context context, String msg){
        // Unlike the message broadcast, this one logs its payload before sending.
        LogUtils.logd("MyOpPushMessageReceiver","sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type",String.valueOf(PushType.OP_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

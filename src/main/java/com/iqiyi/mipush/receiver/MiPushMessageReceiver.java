/*
 * Receives MiPush SDK callbacks and turns them into broadcasts limited to the app's own package. A
 * successful register sends the registration id as a token when MI_PUSH is among KPush's push
 * types. Arrived notifications and pass-through messages initialise KPush, are parsed, are checked
 * by id against MessageFilterManager and are rebroadcast as raw content. Clicks are rebroadcast
 * without that check, and command results are only logged. Permission requests go to the callback
 * set by setManager when PushUtils says to delegate. Otherwise they go to PermissionActivity.
 */
package com.iqiyi.mipush.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.data.PushMessageEntity;
import com.iqiyi.commom.log.CommonLogger;
import com.iqiyi.commom.manager.MessageFilterManager;
import com.iqiyi.commom.utils.PushUtils;
import com.iqiyi.mipush.PermissionActivity;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Push type handed to parseMessage so parsed entities are tagged as MiPush messages.
     */
    private static final PushType pushType = PushType.MI_PUSH;

    /**
     * Shared by every receiver instance. While it is null, permission requests always take the
     * PermissionActivity path.
     */
    private static IXiaomiPermissionCallback sManager;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage command) {

        CommonLogger.info("MiPushMessageReceiver", "onReceiveRegisterResult : " + command.toString());

        String cmdString = command.getCommand();
        List<String> commArgs = command.getCommandArguments();

        // First command argument, or null when the list is null or empty. For register it is
        // logged as the regId and sent as the token.
        String cmdArg1 = ((commArgs != null && commArgs.size() > 0) ? commArgs.get(0) : null);

        if ("register".equals(cmdString)) {
            // A result code of 0 is treated as success; any other value is only logged.
            if (command.getResultCode() == 0L) {
                CommonLogger.info("MiPushMessageReceiver", "onReceiveRegisterResult success regId : " + cmdArg1);

                // This local list shadows the static pushType field. sendToken runs once for each
                // MI_PUSH entry, and not at all if the list is null or has none.
                List<PushType> pushType = KPush.INSTANCE.getPushType();
                if (pushType != null) {
                    for (PushType type : pushType) {
                        if (type.value() == PushType.MI_PUSH.value()) {
                            sendToken(context, cmdArg1);
                        }
                    }
                }
            } else {
                CommonLogger.info("MiPushMessageReceiver", "onReceiveRegisterResult failure");
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage command) {

        CommonLogger.info("MiPushMessageReceiver", "onCommandResult : " + command.toString());

        String cmdString = command.getCommand();
        List<String> commArgs = command.getCommandArguments();

        // onCommandResult only logs. Registration tokens are delivered solely from
        // onReceiveRegisterResult.
        String cmdArg1 = ((commArgs != null && commArgs.size() > 0) ? commArgs.get(0) : null);

        CommonLogger.log("MiPushMessageReceiver", "cmdArg1: %s", cmdArg1);

        if ("register".equals(cmdString)) {
            if (command.getResultCode() == 0L) {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_REGISTER success: ", cmdArg1);
            } else {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_REGISTER failed: ", command.getReason());
            }
        } else if ("set-alias".equals(cmdString)) {
            if (command.getResultCode() == 0L) {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_SET_ALIAS success: ", cmdArg1);
            } else {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_SET_ALIAS failed: ", command.getReason());
            }

        } else if ("unset-alias".equals(cmdString)) {
            if (command.getResultCode() == 0L) {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_UNSET_ALIAS success: ", cmdArg1);
            } else {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_UNSET_ALIAS failed: ", command.getReason());
            }

        } else if ("set-account".equals(cmdString)) {
            if (command.getResultCode() == 0L) {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_SET_ACCOUNT success: ", cmdArg1);
            } else {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_SET_ACCOUNT failed: ", command.getReason());
            }

        } else if ("unset-account".equals(cmdString)) {
            if (command.getResultCode() == 0L) {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_UNSET_ACCOUNT success: ", cmdArg1);
            } else {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_UNSET_ACCOUNT failed: ", command.getReason());
            }

        } else if ("subscribe-topic".equals(cmdString)) {
            if (command.getResultCode() == 0L) {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_SUBSCRIBE_TOPIC success: ", cmdArg1);
            } else {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_SUBSCRIBE_TOPIC failed: ", command.getReason());
            }

        } else if ("unsubscibe-topic".equals(cmdString)) {
            if (command.getResultCode() == 0L) {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_UNSUBSCRIBE_TOPIC success: ", cmdArg1);
            } else {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_UNSUBSCRIBE_TOPIC failed: ", command.getReason());
            }

        } else if ("accept-time".equals(cmdString)) {
            if (command.getResultCode() == 0L) {
                // For accept-time the range is logged as the first and second arguments joined by
                // "~". The second is null when fewer than two arguments arrive.
                String cmdArg2 = ((commArgs != null && commArgs.size() > 1) ? commArgs.get(1) : null);
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_SET_ACCEPT_TIME success: ", cmdArg1, "~", cmdArg2);
            } else {
                CommonLogger.log("MiPushMessageReceiver", "COMMAND_SET_ACCEPT_TIME failed: ", command.getReason());
            }
        } else {
            // Commands not matched above are logged with their reason only.
            CommonLogger.log("MiPushMessageReceiver", "else: ", command.getReason());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        CommonLogger.info("MiPushMessageReceiver", "onNotificationMessageClicked : " + message.toString());
        // Clicks skip KPush init, parsing and duplicate filtering, so every click is rebroadcast.
        sendNotificationClick(context, message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        CommonLogger.info("MiPushMessageReceiver", "onNotificationMessageArrived : " + message.toString());

        if (message == null) {
            return;
        }

        // KPush is initialised before parsing and filtering, unlike the click path.
        KPush.INSTANCE.init(context, null);

        PushMessageEntity msg = PushTypeUtils.INSTANCE.parseMessage(message.getContent(), pushType,
                DataConst.MessageType.MESSAGE_TYPE_NOTIFICATION);

        // Messages whose id was seen before are dropped. The broadcast carries the raw content,
        // not the parsed message.
        if (!MessageFilterManager.getInstance().filterMessage(context, msg.getId())) {
            sendNotificationArrived(context, message.getContent());
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        CommonLogger.info("MiPushMessageReceiver", "onReceivePassThroughMessage : " + message.toString());

        if (message == null) {
            return;
        }

        KPush.INSTANCE.init(context, null);

        PushMessageEntity msg = PushTypeUtils.INSTANCE.parseMessage(message.getContent(), pushType,
                DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH);

        // Pass-through messages use the same id filter as notification arrivals but are parsed as
        // the pass-through message type.
        if (!MessageFilterManager.getInstance().filterMessage(context, msg.getId())) {
            sendPushMsg(context, message.getContent());
        }

    }

    /**
     * Each broadcast kind has its own action but the same extras. "msg" holds the payload, and
     * "type" holds the MI_PUSH value as a string. setPackage keeps delivery inside this app.
     */
    public void sendToken(Context ctx, String token)
    {
        CommonLogger.info("MiPushMessageReceiver", "mi sendToken to feige = " + token);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        // The type is sent as a string, so receivers must read it with getStringExtra.
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

    public void sendPushMsg(Context context, String msg)
    {
        CommonLogger.debug("MiPushMessageReceiver", "sendPushMsg = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendNotificationArrived(Context context, String msg)
    {
        CommonLogger.debug("MiPushMessageReceiver", "sendNotificationMsgArrived = " + msg);
        Intent intent = new Intent();
        // Arrivals and clicks use actions that extend the pass-through action with a suffix, so
        // receivers can tell them apart.
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_arrived");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void sendNotificationClick(Context context, String msg)
    {
        CommonLogger.debug("MiPushMessageReceiver", "sendNotificationMsgClick = " + msg);
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", msg);
        intent.putExtra("type", String.valueOf(PushType.MI_PUSH.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        // The superclass handling runs first on every call, before delegation or the built-in
        // request path.
        super.onRequirePermissions(context, permissions);
        Log.e("MiPushMessageReceiver", "onRequirePermissions is called. need permission" + joinPermissions(permissions));

        // Delegation needs both the PushUtils flag and a registered callback. Otherwise it falls
        // through to the built-in request path.
        if (PushUtils.shouldDelegatePermissions(context) && null != sManager) {
            sManager.onXiaomiPermissionRequest(permissions);
            return;
        }

        // The device must run API 23 or later and the app must target 23 or later; otherwise
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= 23) {
            List<String> requestPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permissions[i]);
                }
            }
            // When every permission is already granted, no activity is started.
            if (requestPermissions.isEmpty()) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("permissions", requestPermissions.toArray(new String[0]));
            // An explicit component built from this app's package and PermissionActivity's class
            // name.
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            // A context here is not an Activity, so starting one requires FLAG_ACTIVITY_NEW_TASK;
            // the excluded flag keeps it out of recents.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    /**
     * Replaces any earlier callback, and passing null turns delegation off.
     */
    public static void setManager(IXiaomiPermissionCallback manager) {
        sManager = manager;
    }

    public String joinPermissions(String[] permissions) {
        // Starts with a space and adds a space after each entry. For example, {"a","b"} gives " a
        // b ", and an empty array gives " ".
        String result = " ";
        for (String p : permissions) {
            result += (p + " ");
        }
        return result;
    }


}

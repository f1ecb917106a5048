/*
 * Delivers incoming IM push payloads to the app. sendMessage parses the text as a pass-through
 * TIGASE_PUSH message and asks MessageFilterManager whether its id should be filtered. Only when
 * it is not filtered does sendImPushMsg broadcast it. The remaining helpers decode a message type
 * from a message id and read push settings saved by QiyiPrefUtils.
 */
package com.iqiyi.commom.utils;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.commom.consts.DataConst;
import com.iqiyi.commom.data.PushMessageEntity;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.manager.MessageFilterManager;
import com.iqiyi.commom.sharepreference.QiyiPrefUtils;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

import java.util.List;

public class PushUtils {

    public static void sendMessage(Context context, String msg, int appId, long msgId) {

        // A null context or a negative app id drops the message before it is parsed.
        if (context == null || appId < 0) {
            LogUtils.logd("PushUtils", "sendMessage error "
                    + "appId = " + appId);
            return;
        }

        PushMessageEntity pushMessageEntity = PushTypeUtils.INSTANCE.parseMessage(msg,
                PushType.TIGASE_PUSH,
                DataConst.MessageType.MESSAGE_TYPE_PASS_THROUGH);

        boolean isFilter =
                MessageFilterManager
                        .getInstance()
                        .filterMessage(context, pushMessageEntity.getId());

        if (!isFilter) {
            sendImPushMsg(context, appId, msg, msgId);
        }
    }

    public static void sendImPushMsg(Context context, int appId, String msg, long msgMod) {
        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.IM_PUSH_MSG");
        intent.putExtra("msg", msg);
        intent.putExtra("type",
                String.valueOf(PushType.TIGASE_PUSH.value()));
        intent.putExtra("im_push_appid", appId);
        intent.putExtra("im_push_msgid", msgMod);
        // Setting the package limits the broadcast to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    // bits 4-7 of the message id hold the message type; 6 marks a new global message
    public static boolean isNewGlobalMessage(long msgId) {
        // For msgId 0x65, 0x65 & 0xF0 is 0x60, and shifting right by 4 gives 6, so it is a new
        // global message; 0x55 gives 5 and is not.
        return ((int) ((msgId & 0xF0) >> 4 & 0xF)) == 6;
    }


    /** Whether the app asks the maker channel's permissions itself (KPush.setPermissionRequest). */
    public static boolean shouldDelegatePermissions(Context context) {
        return QiyiPrefUtils.getCustomDefinePermission(context);
    }

    /** The channels the app chose, as the push store keeps them; null when none were chosen. */
    public static List<PushType> getPushTypes(Context context) {
        return QiyiPrefUtils.getPushType(context);
    }
}

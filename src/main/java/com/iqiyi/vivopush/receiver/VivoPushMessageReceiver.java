/*
 * Forwards callbacks from the vivo push SDK's base receiver to the rest of the app as broadcasts
 * limited to the app's own package. A notification click is forwarded only when PushJumpConfig
 * allows jumps and the message params hold a non-empty "data" value. The registration id callback
 * is forwarded as a token broadcast only when KPush's configured push types include the vivo type.
 * Both broadcasts put the payload under "msg" and the vivo type value, as a string, under "type".
 */
package com.iqiyi.vivopush.receiver;

import sdk.push.client.message.DeviceProperties;
import push.jump.config.PushJumpConfig;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.CommonLogger;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.pushservice.PushType;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.List;
import java.util.Map;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver
{
    private static final PushType TYPE = PushType.VIVO_PUSH;

    /**
     * The result stays "" when the params map is null, and is null when the map exists but has no
     * "data" key.
     */
    private String getMessageContent(Context context, DeviceProperties properties)
    {
        String content = "";
        Map<String, String> params = properties.getParams();
        if (params != null)
        {
            content = params.get("data");
        }
        CommonLogger.info("VivoPushMessageReceiver", "vivo content is:" + content);

        return content;
    }

    @Override
    public void a(Context context, DeviceProperties properties)
    {
        CommonLogger.info("VivoPushMessageReceiver", "onNotificationMessageClicked is called. " + properties.toString());

        if (!PushJumpConfig.isNeedJump())
        {
            CommonLogger.info("VivoPushMessageReceiver", "need jump is false");
            return;
        }

        String content = getMessageContent(context, properties);
        // Both a null and an empty "data" value end here, so no click broadcast is sent.
        if (TextUtils.isEmpty(content))
        {
            return;
        }

        sendNotificationClickBroadcast(context, content);
    }

    @Override
    @Deprecated
    public void a(Context context, String regId) {
        L.d("VivoPushMessageReceiver", "regId:" + regId);

        List<PushType> pushTypeList = KPush.INSTANCE.getPushType();
        if (pushTypeList != null)
        {
            for (PushType pushType : pushTypeList)
            {
                // The token is sent once for each matching entry, so a list holding the vivo type
                // twice sends it twice.
                if (pushType.value() == TYPE.value())
                {
                    sendTokenBroadcast(context, regId);
                }
            }
        }

    }

    public void sendTokenBroadcast(Context context, String token)
    {
        CommonLogger.debug("VivoPushMessageReceiver", "vivo sendToken to feige = " + token);

        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", token);
        intent.putExtra("type", String.valueOf(TYPE.value()));
        // setPackage restricts delivery to receivers inside this application's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendNotificationClickBroadcast(Context context, String payload)
    {
        CommonLogger.debug("VivoPushMessageReceiver", "sendNotificationMsgClick = " + payload);

        Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.PUSH_MSG.notification_click");
        intent.putExtra("msg", payload);
        intent.putExtra("type", String.valueOf(TYPE.value()));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

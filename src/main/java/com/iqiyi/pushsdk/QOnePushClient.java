/*
 * Holds process-wide push state in statics: the application context, PushParams, the PushType
 * list, the debug flag and the dual-channel flag. init must run first. It stores this state,
 * persists the device and app ids, and configures KPush with the transformed app id and three host
 * entries. After that, startPush and stopPush forward to the PushTaskManager singleton.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.pushsdk.pingback.PhoneMessagePingBack;
import com.iqiyi.pushsdk.pingback.PingBackEntity;
import com.iqiyi.pushsdk.token.PushMsgRegisterDeviceToken;
import com.iqiyi.pushsdk.token.PushParams;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QOnePushClient {

    private static Context sContext;

    private static PushParams sPushParams;

    /**
     * Shared and mutable: PushTaskManager appends to it and KPush receives it, and only init
     * clears it.
     */
    private static List<PushType> sPushTypes = new ArrayList<>();

    private static boolean isDebug = false;
    /**
     * Set to 1 or 0 from a parsed negotiation reply; it stays 0 if no reply arrives.
     */
    private static int isDualChannel;

    public static void init(Context context, PushParams pushParams, boolean debug) {
        // Only the application context is kept, so an activity passed in is not retained.
        // pushParams must be non-null, because its getters are called below.
        sContext = context.getApplicationContext();
        sPushParams = pushParams;

        PushMsgRegisterDeviceToken.setDebug(debug);

        setDebug(debug);
        // Clearing here stops types from an earlier start carrying into the next one.
        sPushTypes.clear();
        //debug模式
        KPush.INSTANCE.debuggable(debug);
        //保存deviceId
        PushPrefHelper.putString(context, "key_device_id",sPushParams.getDevice_id());
        PushPrefHelper.putInt(context, "key_app_id", sPushParams.getApp_id());
        // The app id goes through transferAppId, so 1 and 13 are sent as 1000 and 1023.
        BasicPushParam param = new BasicPushParam(PushTaskManager.transferAppId(QOnePushClient.getPushParams().getApp_id()), QOnePushClient.getPushParams().getApp_ver(), QOnePushClient.getPushParams().getDevice_id(), QOnePushClient.getContext().getPackageName(), QOnePushClient.getPushParams().getBusiness(), QOnePushClient.getPushParams().getPlatform());
        HashMap<String, String> map = new HashMap<>();
        map.put("connector", pushParams.getConnectorHost());
        map.put("api", pushParams.getApiHost());
        map.put("history", pushParams.getHistoryHost());
        param.setHostMap(map);
        KPush.INSTANCE.init(context, param);
        KPush.INSTANCE.setPermissionRequest(sPushParams.getCustomXiaomiPermission(),sPushParams.getiXiaomiPermissionCallback());
    }

    public static Context getContext() {
        return sContext;
    }

    public static PushParams getPushParams() {
        return sPushParams;
    }

    public static List<PushType> getPushTypes() {
        return sPushTypes;
    }


    public static void startPush() {
        PushTaskManager.getInstance().startPush();
    }

    public static void stopPush() {
        PushTaskManager.getInstance().stopPush();
    }


    public static boolean isDebug() {
        return isDebug;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }



    /**
     * 点击pingback上报接口
     * @param context
     * @param msgBody
     */
    public static void uploadQiyiChannelClickPingback(Context context, String msgBody) {
        String msgId = PhoneMessagePingBack.parasPushMsgId(msgBody);
        // A message whose id can't be parsed is not reported.
        if (!TextUtils.isEmpty(msgId)) {
            PingBackEntity entity = new PingBackEntity(msgId,"1",msgBody);
            PhoneMessagePingBack.getInstance().upLoadPushMessagePingBackClick(context, entity);
        }
    }

    /**
     * 是否是双通道
     */
    public static int isDualChannel(){
        return isDualChannel;
    }
    public static void setDualChannel(int dualChannel) {
        isDualChannel = dualChannel;
    }
}

package com.iqiyi.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.pushsdk.pingback.PhoneMessagePingBack;
import com.iqiyi.pushsdk.pingback.PingBackEntity;

/**
 * The app's end of the push channels: each channel's receiver (MiPushMessageReceiver,
 * HwPushReceiveService, PushUtils for the long connection, PushExtManager ...) hands its message on
 * as a broadcast to this app's package, with the message text in "msg" and the channel's type in
 * "type". A pass-through message (PUSH_MSG, IM_PUSH_MSG, PEC_MSG) goes to {@link #onMessage}; a
 * clicked notification (PUSH_MSG.notification_click) goes to {@link #onNotificationMessage}, which
 * reports the click; an arrived notification is reported as received.
 */
public abstract class UniPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "UniPushMessageReceiver";

    public static final String ACTION_PUSH_MSG = "com.iqiyi.pushsdk.PUSH_MSG";
    public static final String ACTION_IM_PUSH_MSG = "com.iqiyi.pushsdk.IM_PUSH_MSG";
    public static final String ACTION_PEC_MSG = "com.iqiyi.pushsdk.PEC_MSG";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.iqiyi.pushsdk.PUSH_MSG.notification_arrived";
    public static final String ACTION_NOTIFICATION_CLICK = "com.iqiyi.pushsdk.PUSH_MSG.notification_click";

    /** The channel type ("type" extra) of the broadcast being handled. */
    protected String mPushType;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        String msg = intent.getStringExtra("msg");
        mPushType = intent.getStringExtra("type");
        DebugLog.d(TAG, "onReceive action: ", action, " type: ", mPushType);
        if (ACTION_PUSH_MSG.equals(action) || ACTION_IM_PUSH_MSG.equals(action)
                || ACTION_PEC_MSG.equals(action)) {
            onMessage(context, msg);
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationMessage(context, msg);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            PingBackEntity entity = createPingBackEntity(msg);
            if (entity != null) {
                PhoneMessagePingBack.getInstance().upLoadPushMessagePingBackReceive(context, entity);
            }
        }
    }

    /** A pass-through message of any channel. */
    public abstract void onMessage(Context context, String message);

    /** A notification that the user clicked: reports the click of the message. */
    public void onNotificationMessage(Context context, String extra) {
        PingBackEntity entity = createPingBackEntity(extra);
        if (entity != null) {
            PhoneMessagePingBack.getInstance().upLoadPushMessagePingBackClick(context, entity);
        }
    }

    private PingBackEntity createPingBackEntity(String msg) {
        String msgId = PhoneMessagePingBack.parasPushMsgId(msg);
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        // The pingback names the channel by its sdk code, not by the app's channel number.
        return new PingBackEntity(msgId, PushTaskManager.transferSdkTypeToPingbackSdk(mPushType), msg);
    }
}

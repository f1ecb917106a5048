package com.iqiyi.commom;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.sharepreference.QiyiPrefUtils;
import com.iqiyi.commom.utils.PushUtils;
import com.iqiyi.impushservice.proto.nano.PushPacket$PushMessage;
import com.iqiyi.mipush.receiver.IXiaomiPermissionCallback;
import com.iqiyi.mipush.receiver.MiPushMessageReceiver;
import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The push core. QOnePushClient starts it (init with the app's push settings, which it keeps in
 * the push store, QiyiPrefUtils, so that a channel's receiver or service woken in a fresh process
 * can init it without settings and find them), chooses the channels (setPushType) and starts or
 * stops them through the channels' implementation (PushTypeUtils); the long connection's messages
 * come back through dispatchMessage and go to the app as the channels' broadcast.
 */
public final class KPush {
    public static final KPush INSTANCE = new KPush();

    private static final String TAG = "KPush";

    private volatile Context mContext;
    private volatile List<PushType> mPushTypes;

    private KPush() {
    }

    /** Logcat output of the push service's log (LogUtils). */
    public void debuggable(boolean debug) {
        LogUtils.setDebug(debug);
    }

    /**
     * Keeps the application context; the settings, when given, go to the push store (a null
     * param keeps what an earlier start stored).
     */
    public void init(Context context, BasicPushParam param) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        // The channels' implementation that startWork hands each chosen channel to.
        PushTypeUtils.INSTANCE.setPushTypeImplement(new ChannelPushManager());
        if (param == null) {
            return;
        }
        QiyiPrefUtils.setAppId(mContext, param.getAppId());
        QiyiPrefUtils.setAppVer(mContext, param.getAppVer());
        QiyiPrefUtils.setQiyiDeviceId(mContext, param.getDeviceId());
        QiyiPrefUtils.setPlatform(mContext, param.getPlatform());
        QiyiPrefUtils.setBusiness(mContext, param.getBusiness());
        QiyiPrefUtils.setHost(mContext, param.getHostMap());
        LogUtils.logd(TAG, "init appId = " + param.getAppId() + " business = " + param.getBusiness());
    }

    /**
     * Whether the app asks the maker channel's permissions itself (kept in the push store); the
     * channel's receiver then hands the permissions it needs to the callback.
     */
    public void setPermissionRequest(boolean customPermission, IXiaomiPermissionCallback callback) {
        if (mContext != null) {
            QiyiPrefUtils.setCustomDefinePermission(mContext, customPermission);
        }
        MiPushMessageReceiver.setManager(callback);
    }

    /**
     * The long connection's token of this device: the one stored, else the push device id (a new
     * random one when there is none), stored for the next calls.
     */
    public String getIqiyiToken(Context context) {
        String token = QiyiPrefUtils.getImToken(context);
        if (TextUtils.isEmpty(token)) {
            token = QiyiPrefUtils.getQiyiDeviceId(context);
            if (TextUtils.isEmpty(token)) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            QiyiPrefUtils.setImToken(context, token);
        }
        return token;
    }

    /** Whether the long connection's messages are shown as notifications. */
    public void enableNotification(boolean enable) {
        if (mContext != null) {
            QiyiPrefUtils.setNotificationEnable(mContext, enable);
        }
    }

    public void setPushType(List<PushType> pushTypes) {
        mPushTypes = pushTypes == null ? null : new ArrayList<>(pushTypes);
        if (mContext != null) {
            QiyiPrefUtils.setPushType(mContext, pushTypes);
        }
    }

    /** The chosen channels; in a fresh process, those the push store kept; null when none. */
    public List<PushType> getPushType() {
        if (mPushTypes == null && mContext != null) {
            mPushTypes = QiyiPrefUtils.getPushType(mContext);
        }
        return mPushTypes;
    }

    /** Starts each chosen channel that the channels' implementation supports. */
    public void startWork(Context context) {
        PushTypeUtils.PushTypeImplement channels = PushTypeUtils.INSTANCE.getPushTypeImplement();
        List<PushType> types = getPushType();
        if (channels == null || types == null) {
            LogUtils.logd(TAG, "startWork: no channels " + (channels == null ? "implementation" : "chosen"));
            return;
        }
        for (PushType type : types) {
            if (channels.isSupportedPushType(type)) {
                channels.startWork(context, type);
            } else {
                LogUtils.logd(TAG, "startWork: unsupported " + type.name());
            }
        }
    }

    public void stopWork() {
        PushTypeUtils.PushTypeImplement channels = PushTypeUtils.INSTANCE.getPushTypeImplement();
        if (channels != null && mContext != null) {
            channels.stopWork(mContext);
        }
    }

    /** A message of the long connection, handed to the app as the channel's broadcast. */
    public void dispatchMessage(PushPacket$PushMessage message) {
        if (message == null || mContext == null) {
            return;
        }
        PushUtils.sendMessage(mContext, message.payload, message.appid, message.pushid);
    }
}

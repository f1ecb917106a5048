/*
 * Builds push pingback records for connection and message events and hands them to
 * PushPingBackStore. Each public async method starts a thread that fills a PingBack, taking the
 * push type from preferences when the type passed in is -1. addPushPingBackInfo saves the record
 * to preferences, then sendSinglePingBack adds app and device fields and writes the JSON to the
 * store, which uploads it later in batches. PingBack converts between its fields and a compact
 * JSON form with short keys.
 */
package com.iqiyi.impushservice.pingback;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.commom.manager.StandardTimeManager;
import com.iqiyi.commom.sharepreference.QiyiPrefUtils;
import com.iqiyi.commom.utils.DataUtil;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushservice.PushTypeUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRecvPingBackAgent {

    /**
     * While this stays -1, getAllowedPushType works out the value from KPush on every call.
     */
    private static int mAllowedPushType = -1;

    /**
     * Connection events carry the deviceId the caller passes; any exception is caught and only its
     * message is logged.
     */
    private static void sendConnectionStatistics(Context context, int action, String deviceId, int mPushType, String code) {
        try {
            int platform = QiyiPrefUtils.getPlatform(context);
            // -1 means the combined bitmask of the push types stored in preferences is used
            // instead.
            if (mPushType == -1) {
                mPushType = getPushType(context);
            }

            PingBack pingBack = new PingBack();
            pingBack.action = action;
            pingBack.deviceId = deviceId;
            pingBack.platform = platform;
            pingBack.uploadChannel = getAllowedPushType();
            pingBack.desinateChannel = mPushType;
            pingBack.response = code;
            addPushPingBackInfo(context, pingBack);
        } catch (Exception e) {
            LogUtils.loge("PushRecvPingBackAgent", e.getMessage());
        }
    }

    private static void sendMessageStatisitics(Context context, int action, int mPushType, String code) {
        try {
            int platform = QiyiPrefUtils.getPlatform(context);
            if (mPushType == -1) {
                mPushType = getPushType(context);
            }
            // Message events use the IM token from preferences as the device id.
            String qyid = QiyiPrefUtils.getImToken(context);
            PingBack pingBack = new PingBack();
            pingBack.action = action;
            pingBack.deviceId = qyid;
            pingBack.platform = platform;
            pingBack.uploadChannel = getAllowedPushType();
            pingBack.desinateChannel = mPushType;
            pingBack.response = code;
            addPushPingBackInfo(context, pingBack);
        } catch (Exception e) {
            LogUtils.loge("PushRecvPingBackAgent", e.getMessage());
        }
    }


    /**
     * Saves the record as JSON in preferences unless equals reports a match with the stored one;
     * the record is queued for upload in both cases.
     */
    private static void addPushPingBackInfo(Context context, PingBack pingBack) {
        if (!pingBack.equals(getPingBack(context))) {
            QiyiPrefUtils.setPingback(context, pingBack.toJson().toString());
        }
        sendSinglePingBack(context, pingBack);
    }

    /**
     * Returns null if the stored text is not valid JSON, or, through fillStore, if it has no
     * nonzero a value.
     */
    private static PingBack getPingBack(Context context) {
        try {
            String pushPingBack = QiyiPrefUtils.getPingback(context);
            return PingBack.fillStore(new JSONObject(pushPingBack));
        } catch (JSONException e) {
            LogUtils.loge("PushRecvPingBackAgent", e.getMessage());
            return null;
        }
    }

    private static void sendSinglePingBack(Context context, PingBack pingBack) {
        JSONObject json = pingBack.toJson();
        try {
            // Adds the app version (never null), SDK tag, app id, model, business, time, OS level
            // and manufacturer to the record's own keys.
            String version = QiyiPrefUtils.getAppVer(context);
            json.put("v", DataUtil.getNotNullString(version));
            json.put("kv", "v3.1.7");
            json.put("appid", String.valueOf(QiyiPrefUtils.getAppId(context)));
            json.put("dev", Build.MODEL);
            json.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
            // Standard time is sent in whole seconds, truncated: 5,999 ms becomes 5.
            json.put("d", TimeUnit.MILLISECONDS.toSeconds(StandardTimeManager.getStandardTime(context)));
            json.put("ov", String.valueOf(Build.VERSION.SDK_INT));
            json.put("db", Build.MANUFACTURER);

            LogUtils.logd("PushRecvPingBackAgent", "sendSinglePingBack start save --> " + pingBack.stp());
            // Only stores the record; sending happens when PushPingBackStore.batchUpload decides
            // to run.
            PushPingBackStore.INSTANCE.write(json.toString());
        } catch (JSONException e) {
            // A failure on any put skips the write for this record.
            LogUtils.loge("PushRecvPingBackAgent", "sendPingBack error msg -->" + e.getMessage());
        }
    }

    /**
     * Returns at once; the work and any failure stay on the new thread.
     */
    public static void sendConnectionStatisticsAsync(final Context context, final int action, final String deviceId, final int mPushTypeValue, final String code) {
        LogUtils.logd("PushRecvPingBackAgent", "sendConnectionStatistics start");
        new Thread() {
            public void run() {
                sendConnectionStatistics(new WeakReference<>(context).get(), action, deviceId, mPushTypeValue, code);
            }
        }.start();
    }

    public static void sendMessagePingBackAsync(final Context context, final int action, final PushType mPushType, final String code) {
        LogUtils.logd("PushRecvPingBackAgent", "sendMessageStatisitics start");
        new Thread() {
            public void run() {
                // Converts the PushType to its bit value with PushTypeUtils.getTypeBinary before
                // taking the shared path.
                sendMessageStatisitics(new WeakReference<>(context).get(), action, PushTypeUtils.getTypeBinary(mPushType), code);
            }
        }.start();
    }

    /**
     * One pingback record; an int field of 0 or an empty string counts as absent in its JSON form.
     */
    private static class PingBack {
        int action, uploadChannel, desinateChannel, platform;
        String response, deviceId;

        private JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                // Zero ints and empty strings are left out and numbers are stored as strings:
                // action 3 and response 200 with everything else unset gives
                // {"a":"3","resp":"200"}.
                if (this.action != 0) {
                    json.put("a", String.valueOf(this.action)); // action
                }
                if (this.uploadChannel != 0) {
                    json.put("up", String.valueOf(this.uploadChannel)); // uploadChannel
                }
                if (this.desinateChannel != 0) {
                    json.put("dn", String.valueOf(this.desinateChannel)); // desinate Channel
                }
                if (!TextUtils.isEmpty(this.response)) {
                    json.put("resp", this.response);// response code
                }
                if (!TextUtils.isEmpty(this.deviceId)) {
                    json.put("du", this.deviceId);
                }
                if (this.platform != 0) {
                    json.put("pf", String.valueOf(this.platform));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Rebuilds a record from stored JSON, with optInt reading back the numeric strings that
         * toJson writes; a missing or zero a gives null.
         */
        private static PingBack fillStore(JSONObject obj) {
            int action = obj.optInt("a");
            if (action == 0)
                return null;

            PingBack store = new PingBack();
            if (obj.has("up")) {
                store.uploadChannel = obj.optInt("up");
            }
            if (obj.has("dn")) {
                store.desinateChannel = obj.optInt("dn");
            }
            if (obj.has("resp")) {
                store.response = obj.optString("resp");
            }
            if (obj.has("du")) {
                store.deviceId = obj.optString("du");
            }
            if (obj.has("pf")) {
                store.platform = obj.optInt("pf");
            }
            return store;
        }

        private String stp() {
            // One-line log summary of action, target channel and response.
            return String.format("[%s]  PushType %d --- %s", action, desinateChannel, response);
        }
    }

    private static int getAllowedPushType() {
        if (mAllowedPushType != -1) {
            return mAllowedPushType;
        }

        // Bitmask of all the push types KPush reports.
        return PushTypeUtils.getAllTypesBinary(KPush.INSTANCE.getPushType());
    }

    private static int getPushType(Context context) {
        // Bitmask of the push types saved in preferences.
        List<PushType> pushType = QiyiPrefUtils.getPushType(context);
        return PushTypeUtils.getAllTypesBinary(pushType);
    }

}

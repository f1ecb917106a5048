/*
 * Reports push message events to a pingback endpoint as HTTP GET requests. The click and receive
 * entry points stamp a type on the entity and pass it to upLoadPushMessagePingBack, which drops
 * entities that have no message id. The entity then goes to upLoadPushMessagePingBackBase, which
 * builds the query from the entity, device info and stored preferences and sends it
 * asynchronously, only logging the result. parasPushMsgId pulls a message id out of a raw push
 * JSON payload.
 */
package com.iqiyi.pushsdk.pingback;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pushsdk.DeviceUtils;
import com.iqiyi.pushsdk.PushPrefHelper;
import com.iqiyi.pushsdk.log.DebugLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class PhoneMessagePingBack {

    private static final String TAG = "PhoneMessagePingBack";
    /**
     * host
     */
    private static String IPingback_HOST_VV = "msg.pingback.example";
    /**
     * Lazily created singleton; getInstance synchronizes its creation.
     */
    public static PhoneMessagePingBack instance;

    private PhoneMessagePingBack() {
    }

    public static synchronized PhoneMessagePingBack getInstance() {
        if (instance == null) {
            instance = new PhoneMessagePingBack();
        }
        return instance;
    }

    public void upLoadPushMessagePingBackClick(final Context context, PingBackEntity pingBackEntity) {
        if (pingBackEntity == null) {
            return;
        }
        // Overwrites the caller's entity type in place, so the same object keeps type 5 if it is
        // reused later.
        pingBackEntity.setPingbackType("5");
        upLoadPushMessagePingBack(context, pingBackEntity);
    }

    public void upLoadPushMessagePingBackReceive(final Context context, PingBackEntity pingBackEntity) {
        if (pingBackEntity == null) {
            return;
        }
        pingBackEntity.setPingbackType("1");
        upLoadPushMessagePingBack(context, pingBackEntity);
    }

    public void upLoadPushMessagePingBack(final Context context, PingBackEntity pingBackEntity) {
        if (pingBackEntity == null) {
            DebugLog.d(TAG, "upLoadPushMessagePingBack: pingback entity is null");
            return;
        }

        // 如果msgId == null,则不上报
        if (TextUtils.isEmpty(pingBackEntity.getMessageId())) {
            DebugLog.d(TAG, "upLoadPushMessagePingBack: msgid is null");
            return;
        }

        upLoadPushMessagePingBackBase(context, pingBackEntity);
    }

    /**
     * Sends without checking the message id, so a direct call reports entities that
     * upLoadPushMessagePingBack would drop.
     */
    public void upLoadPushMessagePingBackBase(final Context context, PingBackEntity pingBackEntity) {
        if (pingBackEntity == null) {
            return;
        }

        DebugLog.d(TAG, "upLoadPushMessagePingBack: msgid is ", pingBackEntity.getMessageId(),
                "; sdk is ", pingBackEntity.getSdk(),
                "; type is ", pingBackEntity.getPingbackType());

        // Query values come from the entity, DeviceUtils and PushPrefHelper. a_id falls back to 0
        // and u to an empty string when the preferences hold nothing, and p_time is the current
        // time in milliseconds.
        HttpUrl.Builder builder = new HttpUrl.Builder();
        builder.scheme("http").host(IPingback_HOST_VV).addPathSegments("v5/mbd/push");
        builder.addQueryParameter("p_type", pingBackEntity.getPingbackType())
                .addQueryParameter("m_id", pingBackEntity.getMessageId())
                .addQueryParameter("os", DeviceUtils.getOSVersion())
                .addQueryParameter("ua_model", DeviceUtils.getUA())
                .addQueryParameter("p_channel", pingBackEntity.getSdk())
                .addQueryParameter("a_id", String.valueOf(PushPrefHelper.getInt(context, "key_app_id", 0)))
                .addQueryParameter("p_time", String.valueOf(System.currentTimeMillis()))
                .addQueryParameter("u", String.valueOf(PushPrefHelper.getString(context, "key_device_id", "")))
                .addQueryParameter("p1", "gphone");

        Request request = new Request.Builder()
                .url(builder.build())
                .build();

        // A new client is created for each pingback. enqueue runs the request on OkHttp's
        // dispatcher threads, and the callbacks run there, not on the caller's thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.d(TAG, "push pingback onFailure:  " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DebugLog.d(TAG, "push pingback send  Success");
                // Closing the response releases its connection; the body is never read.
                response.close();
            }
        });
    }

    /**
     * Returns message.id from the JSON. It returns an empty string when the message object has no
     * id, and null for empty input, a missing message object or JSON that does not parse.
     */
    public static String parasPushMsgId(String pushMessage) {
        String msgId = null;
        if (TextUtils.isEmpty(pushMessage)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(pushMessage);
            JSONObject jsonObject1 = jsonObject.optJSONObject("message");
            if (jsonObject1 != null) {
                msgId = jsonObject1.optString("id", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgId;
    }
}

/*
 * Bridges a live-chat SDK to React Native. JS calls connect with a room id; ChatRoomHelper then
 * initializes the SDK, registers the MessageReceiver and starts work. The receiver's callbacks
 * come back as device events: "connectStatus" carries status, appid and info, and "messageEvent"
 * carries appid, message and id, with every value sent as a string. The HTTP request methods take
 * a JSON string, turn it into a string map with Gson where they need one, and hand the response's
 * toString() to the JS callback. connect stores the room id in mRoomId, and reconnect reuses it.
 */
package com.fenrenor.XAPlugin.iqiyi.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.sdk.android.livechat.LiveChatMessageReceive;
import com.iqiyi.sdk.android.livechat.api.LiveRoomHttpRequest;
import com.iqiyi.sdk.android.livechat.api.iQiyiChatRoomManager;
import com.iqiyi.sdk.android.livechat.net.HttpResult;
import com.iqiyi.sdk.android.livechat.net.OnResponseListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;

/**
 * iQIYI Chat RN
 */
@ReactModule(name = SsportRNChatRoomManager.RN_NAME)
public class SsportRNChatRoomManager extends ReactContextBaseJavaModule {
    private static final String TAG = "TYChatRoomManager";
    /**
     * Static, so it is shared by every instance of this module: one setDebug call from JS switches
     * verbose logging for all of them. Exceptions are logged whatever its value, because log(msg,
     * e) is never guarded by it.
     */
    private static Boolean DEBUG = false;
    
    private Map<String, Object> constants = null;
    
    /**
     * JS subscribes to these names through the device event emitter. Every payload is a map of
     * strings, so numeric ids and codes arrive in JS as text.
     */
    public static final String CONNECT_STATUS_EVENT_NAME = "connectStatus";
    public static final String MESSAGE_RECEIVED_EVENT_NAME = "messageEvent";

    public static final String CONNECT_STATUS_RESULT_CODE_KEY = "status";
    public static final String CONNECT_STATUS_RESULT_INFO_KEY = "info";
    public static final String MESSAGE_RECEIVED_APPID_KEY = "appid";
    public static final String MESSAGE_RECEIVED_MESSAGE_KEY = "message";
    public static final String MESSAGE_RECEIVED_ID_KEY = "id";

    // RN module name
    protected static final String RN_NAME = "TYChatRoomManager";

    /**
     * @see com.iqiyi.sdk.android.livechat.LiveChatMessageReceive#onConnect(Context, int, String)
     */
    public static final String CONNECT_STATE_CONNECT_SUCCESS_VALUE = "0";
    /**
     * @see com.iqiyi.sdk.android.livechat.LiveChatMessageReceive#onConnectFailure(Context, int, String)
     */
    public static final String CONNECT_STATE_CONNECT_FAILURE_VALUE = "1";
    /**
     * Sent both when the connection is lost and when the room is closed, so JS cannot tell these
     * two cases apart from the status alone.
     */
    public static final String CONNECT_STATE_DISCONNECTED_VALUE = "2";

    private Context mContext;
    /**
     * Holds the last id that connect parsed successfully; reconnect reuses it. It stays 0 until a
     * parse succeeds, and disconnect does not reset it.
     */
    private long mRoomId;

    /**
     * A single receiver instance per module. It is passed to the SDK again on every connect and
     * reconnect.
     */
    private LiveChatMessageReceive mLiveChatMessageReceiver = new MessageReceiver();

    public SsportRNChatRoomManager(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;

        if (DEBUG) {
            log("create");
        }
    }

    /**
     * @return the JavaScript constants to export
     */
    @Override
    public Map<String, Object> getConstants() {
        return constants;
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @ReactMethod
    public void setDebug(Boolean debug) {
        DEBUG = debug;
    }

    /**
     * Inner, non-static class, so each callback can reach the enclosing module and its React
     * context to emit events. Every override except the deprecated one forwards to a method of the
     * module.
     */
    private class MessageReceiver extends LiveChatMessageReceive {

        @Override
        @Deprecated
        public void onMessageCallBack(Context context, int appid, int code, long id, String message) {
            // deprecated
        }

        /**
         * Connect successful
         */
        @Override
        public void onConnect(Context context, int appid, String message) {
            onConnectResult(true, appid, message);
        }

        /**
         * Connect failed
         */
        @Override
        public void onConnectFailure(Context context, int appid, String message) {
            onConnectResult(false, appid, message);
        }

        /**
         * Connect lost
         */
        @Override
        public void onConnectLost(Context context, int appid, String message) {
            onDisconnect(appid, message);
        }

        /**
         * Room closed
         */
        @Override
        public void onRoomClosed(Context context) {
            // Room closure comes without an appid or text, so the event reports appid "0" and
            // leaves out the info key.
            onDisconnect(0, null);
        }

        /**
         * Receive message successful
         */
        @Override
        public void onMessage(Context context, int appid, String message, long id) {
            SsportRNChatRoomManager.this.onMessage(appid, message, id);
        }

    }

    /**
     * Builds one status event. For example, a failure with appid 5 and message "timeout" emits
     * {status:"1", appid:"5", info:"timeout"}; a null or empty message leaves out the info key.
     */
    private void onConnectResult(boolean success, int appid, String message) {
        try {
            String result = success ? CONNECT_STATE_CONNECT_SUCCESS_VALUE : CONNECT_STATE_CONNECT_FAILURE_VALUE;
            WritableMap params = Arguments.createMap();
            params.putString(CONNECT_STATUS_RESULT_CODE_KEY, result);
            params.putString(MESSAGE_RECEIVED_APPID_KEY, String.valueOf(appid));
            if (!TextUtils.isEmpty(message)) {
                params.putString(CONNECT_STATUS_RESULT_INFO_KEY, message);
            }

            if (DEBUG) {
                log("onConnectResult result=" + result + ", appid=" + appid + ", msg: " + message);
            }

            sendEvent(getReactApplicationContext(), CONNECT_STATUS_EVENT_NAME, params);
        } catch (Exception e) {
            // Failures are logged and swallowed, so no exception goes back into the SDK's callback
            // thread.
            log("onConnectResult", e);
        }
    }

    private void onDisconnect(int appid, String message) {
        try {
            WritableMap params = Arguments.createMap();
            params.putString(MESSAGE_RECEIVED_APPID_KEY, String.valueOf(appid));
            params.putString(CONNECT_STATUS_RESULT_CODE_KEY, CONNECT_STATE_DISCONNECTED_VALUE);
            if (!TextUtils.isEmpty(message)) {
                params.putString(CONNECT_STATUS_RESULT_INFO_KEY, message);
            }

            if (DEBUG) {
                log("onDisconnect appid=" + appid + ", msg=" + message);
            }

            sendEvent(getReactApplicationContext(), CONNECT_STATUS_EVENT_NAME, params);
        } catch (Exception e) {
            log("onDisconnect", e);
        }
    }

    /**
     * Forwards one chat message to JS as a "messageEvent".
     */
    private void onMessage(int appid, String message, long id) {
        try {
            if (DEBUG) {
                log("onMessage appid=" + appid + ", msg=" + message + ", msgID=" + id);
            }

            WritableMap params = Arguments.createMap();
            params.putString(MESSAGE_RECEIVED_APPID_KEY, String.valueOf(appid));
            // Unlike info in the status events, message is put even when it is null or empty.
            params.putString(MESSAGE_RECEIVED_MESSAGE_KEY, message);
            // The 64-bit id goes out as a decimal string, which keeps every digit; a JS number
            // cannot hold every long value exactly.
            params.putString(MESSAGE_RECEIVED_ID_KEY, String.valueOf(id));

            sendEvent(getReactApplicationContext(), MESSAGE_RECEIVED_EVENT_NAME, params);
        } catch (Exception e) {
            log("onMessage", e);
        }
    }

    /**
     * Emits through RCTDeviceEventEmitter. params may be null; any failure while emitting is
     * logged and dropped.
     */
    private void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        try {
            reactContext.getJSModule(DeviceEventManagerModule. RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Exception e) {
            log("sendEvent " + eventName, e);
        }
    }

    /**
     * chatRoomId must be a decimal long, e.g. "123456" becomes 123456L. Non-numeric text makes
     * Long.parseLong throw, which is caught and logged; mRoomId then keeps its old value and no
     * connect is made. retry is only written to the log.
     */
    @ReactMethod
    public void connect(String chatRoomId, Boolean retry) {
        try {
            if (DEBUG) {
                log("connect(" + chatRoomId + "," + retry + ")");
            }
            mRoomId = Long.parseLong(chatRoomId);

            ChatRoomHelper.connectRoom(mContext, mRoomId, mLiveChatMessageReceiver);
        } catch (Exception e) {
            log("connect", e);
        }
    }

    @ReactMethod
    public void disconnect() {
        try {
            if (DEBUG) {
                log("disconnect " + mContext);
            }

            // Stops the SDK using the application context. mRoomId is kept, so a later reconnect
            // can reuse it.
            iQiyiChatRoomManager.stopWork(mContext.getApplicationContext());
        } catch (Exception e) {
            log("disconnect", e);
        }
    }

    /**
     * Runs disconnect and then connect with the stored id. If no connect has ever parsed an id,
     * this connects to room "0". The retry argument is only logged, and connect always receives
     * false.
     */
    @ReactMethod
    public void reconnect(Boolean retry) {
        if (DEBUG) {
            log("reconnnect " + retry);
        }

        disconnect();
        connect(String.valueOf(mRoomId), false);
    }

    /**
     * params is a JSON object string, e.g. {"msg":"hi"}, which becomes a map with one entry. If
     * parsing fails, null is handed to the Map overload.
     */
    @ReactMethod
    public void sendChatMsgWithoutAuthcookie(String params, final Callback cb) {
        if (DEBUG) {
            log("sendChat with: " + params + " cb=" + cb);
        }
        sendChatMsgWithoutAuthcookie(parseHasMap(params), cb);
    }

    /**
     * Map overload that can also be called from Java. If the request throws synchronously, the JS
     * callback still fires once, with "", via doResponse(null, ...).
     */
    public void sendChatMsgWithoutAuthcookie(Map<String, String> params, final Callback cb) {
        try {
            if (DEBUG) {
                log("sendChat: " + params + " cb=" + cb);
            }

            ChatRoomHelper.sendChatMsg(mContext, params, new OnResponseListener() {
                @Override
                public void onResponse(HttpResult httpResult) {
                    doResponse(httpResult, cb, "sendChat response: ");
                }
            });
        } catch (Exception e) {
            log("sendChat", e);
            doResponse(null, cb, "sendChat failure: ");
        }
    }

    /**
     * The SDK reads no parameters here apart from the context. If the call throws, the error is
     * only logged and cb is never invoked; shutup, pullLatestMsg and tipOff behave the same way.
     */
    @ReactMethod
    public void isSuperAdminWithoutAuthcookie(final Callback cb) {
        if (DEBUG) {
            log("isSuper cb=" + cb);
        }

        try {
            LiveRoomHttpRequest.isSuperAdminWithoutAuthcookie(mContext,
                    new OnResponseListener() {
                        @Override
                        public void onResponse(HttpResult httpResult) {
                            doResponse(httpResult, cb, "isSuper response: ");
                        }
                    });

        } catch (Exception e) {
            log("isSuper", e);
        }
    }

    @ReactMethod
    public void shutupWithoutAuthcookie(String params, final Callback cb) {
        if (DEBUG) {
            log("shutup with: " + params + ", cb =" + cb);
        }

        shutupWithoutAuthcookie(parseHasMap(params), cb);
    }

    public void shutupWithoutAuthcookie(Map<String, String> params, final Callback cb) {
        if (DEBUG) {
            log("shutup " + params + ", cb =" + cb);
        }

        try {
            LiveRoomHttpRequest.shutupWithoutAuthcookie(mContext,
                    params, new OnResponseListener() {
                        @Override
                        public void onResponse(HttpResult httpResult) {
                            doResponse(httpResult, cb, "shutup response: ");
                        }
                    });
        } catch (Exception e) {
            log("shutup", e);
        }
    }

    /**
     * Passes the raw params string straight to the SDK without the JSON-to-map step the other
     * request methods use.
     */
    @ReactMethod
    public void pullLatestMsg(String params, final Callback cb) {
        if (DEBUG) {
            log("pullLatestMsg with: " + params + " cb=" + cb);
        }

        try {
            LiveRoomHttpRequest.pullLatestMsg(mContext,
                    params, new OnResponseListener() {
                        @Override
                        public void onResponse(HttpResult httpResult) {
                            doResponse(httpResult, cb, "pullLatestMsg response: ");
                        }
                    });
        } catch (Exception e) {
            log("pullLatestMsg", e);
        }
    }

    @ReactMethod
    public void tipOffWithoutAuthcookie(String params, final Callback cb) {
        if (DEBUG) {
            log("tipOff params=" + params + ", cb=" + cb);
        }

        tipOffWithoutAuthcookie(parseHasMap(params), cb);

    }

    public void tipOffWithoutAuthcookie(Map<String, String> params, final Callback cb) {
        if (DEBUG) {
            log("tipOff params=" + params + ", cb=" + cb);
        }

        try {
            LiveRoomHttpRequest.tipOffWithoutAuthcookie(mContext,
                    params, new OnResponseListener() {
                        @Override
                        public void onResponse(HttpResult httpResult) {
                            doResponse(httpResult, cb, "tipOff reseponse: ");
                        }
                    });

        } catch (Exception e) {
            log("tipOff", e);
        }
    }

    @ReactMethod
    public void delMsgWithoutAuthcookie(String params, final Callback cb) {
        if (DEBUG) {
            log("delMsg params=" + params + ", cb=" + cb);
        }

        delMsgWithoutAuthcookie(parseHasMap(params), cb);

    }

    /**
     * Like sendChat: on a synchronous exception, cb receives "" so JS is not left waiting.
     */
    public void delMsgWithoutAuthcookie(Map<String, String> params, final Callback cb) {
        if (DEBUG) {
            log("delMsg params=" + params + ", cb=" + cb);
        }

        try {
            LiveRoomHttpRequest.delMsgWithoutAuthcookie(mContext,
                    params, new OnResponseListener() {
                        @Override
                        public void onResponse(HttpResult httpResult) {
                            doResponse(httpResult, cb, "delMsg response: ");
                        }
                    });
        } catch (Exception e) {
            log("delMsg", e);
            doResponse(null, cb, "delMsg failure: ");
        }
    }

    /**
     * Gson parses into HashMap<String,String>. A null or empty input gives null; malformed JSON,
     * or a nested object or array as a value, throws and is caught, so the method returns null.
     */
    private static HashMap<String, String> parseHasMap(String params) {
        HashMap<String, String> res = null;
        try {
            Type type = new TypeToken<HashMap<String, String>>(){}.getType();
            res = new Gson().fromJson(params, type);
        } catch (Exception e) {
            log("parseHasMap from: " + params, e);
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Every JS callback receives exactly one string: HttpResult.toString(), or "" when response is
     * null. A null cb is skipped, and an exception from invoke is logged rather than rethrown.
     */
    private static void doResponse(HttpResult response, Callback cb, String msg) {
        String rawResult = response == null ? "" : response.toString();

        if (DEBUG) {
            log(msg + rawResult + " cb=" + cb);
        }

        if (cb != null) {
            try {
                cb.invoke(rawResult);
            } catch (Exception e) {
                log("" + msg, e);
            }
        }
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * getMessage() may be null, in which case the line reads "... Exception: null".
     */
    private static void log(String msg, Exception e) {
        log(msg + " Exception: " + e.getMessage());
    }

    /**
     * Static wrappers around the SDK entry points, so the connect sequence stays in one place.
     */
    private static final class ChatRoomHelper {
        public static void init(@NonNull Context context, String deviceId, short bizuid, String authcookie, String qypid, String pu, String osname, String osversion, long chatroomId, String sdkVersion, String ppu) {
            iQiyiChatRoomManager.initWithoutAuthcookie(context, deviceId, bizuid, authcookie, qypid, pu, osname, osversion, chatroomId, sdkVersion, ppu);
        }

        public static void sendChatMsg(Context context, Map<String, String> data, OnResponseListener cb) {
            LiveRoomHttpRequest.sendChatMsgWithoutAuthcookie(context,
                    data, cb);
        }

        public static void registerReceiver(LiveChatMessageReceive receiver) {
            iQiyiChatRoomManager.registerMsgRevLis(receiver);
        }

        public static void startWork(Context context) {
            iQiyiChatRoomManager.startWork(context.getApplicationContext());
        }

        /**
         * Each call initializes the SDK, registers the receiver, then starts work, so the receiver
         * is in place when startWork runs. Apart from the context, the device id taken from
         * QyContext and roomId, every init argument is fixed in this code. Calling connect again
         * repeats all three steps.
         */
        public static void connectRoom(Context context, long roomId, LiveChatMessageReceive receiver) {
            init(context.getApplicationContext(), QyContext.getQiyiId(context), (short) 1000, "1000", "271", "YOUR_APP_KEY", "com.fenrenor.XAPlugin", "1.0", roomId, "10.5.0", "");
            registerReceiver(receiver);
            startWork(context);
        }

    }

}

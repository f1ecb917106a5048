/*
 * Pushes native events to Flutter over one EventChannel. init builds the single instance once,
 * wires a stream handler that stores or clears the sink as Flutter subscribes or cancels, and
 * registers a user-info listener that forwards successful changes. Each static sender tags its map
 * with an eventName key and passes it to sendEvent, which drops the event when init has not run or
 * no listener is attached.
 */
package com.iqiyi.acg.flutterhelper;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

public class NativeEventBridge {
    /**
     * Set only by init; while it is null every send is a no-op.
     */
    private static NativeEventBridge instance;
    private EventChannel channel;
    /**
     * Non-null only between onListen and onCancel; events sent outside that window are lost, not
     * queued.
     */
    private EventChannel.EventSink eventSink;
    private static String channelName = "com.iqiyi.comic/nativeEvent";

    private IUserInfoChangedListener userInfoListener = new IUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged(boolean isSuccess, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            // Failed updates are not forwarded; a successful one sends the new user info converted
            // by FlutterHelper.
            if(isSuccess) {
                HashMap<Object, Object> params = new HashMap<>();
                params.put("eventName", "UserStatusChanged");
                params.put("data", FlutterHelper.convertUserInfo(newUserInfo));
                sendEvent(params);
            }
        }
    };

    public static void init(BinaryMessenger messenger) {
        // Later calls are ignored even with another messenger, so the channel stays bound to the
        // first messenger passed in.
        if(instance == null) {
            instance = new NativeEventBridge();
            instance.setupChannel(messenger);
            // The listener is registered under the class's simple name as its key.
            UserInfoModule.registerUserInfoChangedListener(NativeEventBridge.class.getSimpleName(), instance.userInfoListener);
        }
    }

    private void setupChannel(BinaryMessenger messenger) {
        channel = new EventChannel(messenger, channelName);
        channel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                eventSink = events;
            }

            @Override
            public void onCancel(Object arguments) {
                eventSink = null;
            }
        });
    }

    // Delivers the event only while Flutter is listening on the channel
    public static void sendEvent(Map<Object, Object> params) {
        if(instance != null && instance.eventSink != null) {
            instance.eventSink.success(params);
        }
    }

    public static void sendSessionChat(Map<Object, Object> params) {
        // A null map is replaced by an empty one; a given map is changed in place, because
        // eventName is put into the caller's map.
        if(params == null) {
            params = new HashMap<>();
        }
        params.put("eventName", "sendSessionChat");
        sendEvent(params);
    }

    public static void notifyLowMemory() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("eventName", "LowMemory");
        sendEvent(params);
    }

    public static void sendReaderPayResult(Map<Object, Object> params) {
        if(params == null) {
            params = new HashMap<>();
        }
        params.put("eventName", "readerPayResult");
        sendEvent(params);
    }

    public static void sendMsgState(String clientMsgId, int state) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("eventName", "sendMsgState");
        params.put("messageId", clientMsgId);
        // The state goes out as a string, e.g. 2 is sent as "2".
        params.put("sendStatus", "" + state);
        sendEvent(params);
    }

}

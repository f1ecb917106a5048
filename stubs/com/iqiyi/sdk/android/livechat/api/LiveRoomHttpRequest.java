/* Stand-in for the live chat SDK (com.iqiyi.sdk.android.livechat, served by no public registry): the chat room's HTTP requests (send, admin check, mute, latest messages, report, delete). The real SDK sends them to the maker's chat servers; this host has none, so each request answers its listener at once with a failed result (code -1, "no chat server"). */
package com.iqiyi.sdk.android.livechat.api;

import android.content.Context;

import com.iqiyi.sdk.android.livechat.net.HttpResult;
import com.iqiyi.sdk.android.livechat.net.OnResponseListener;

import java.util.Map;

public class LiveRoomHttpRequest {
    public static final int CODE_NO_SERVER = -1;

    public static void sendChatMsgWithoutAuthcookie(Context context, Map<String, String> params, OnResponseListener listener) {
        noServer(listener);
    }

    public static void isSuperAdminWithoutAuthcookie(Context context, OnResponseListener listener) {
        noServer(listener);
    }

    public static void shutupWithoutAuthcookie(Context context, Map<String, String> params, OnResponseListener listener) {
        noServer(listener);
    }

    public static void pullLatestMsg(Context context, String params, OnResponseListener listener) {
        noServer(listener);
    }

    public static void tipOffWithoutAuthcookie(Context context, Map<String, String> params, OnResponseListener listener) {
        noServer(listener);
    }

    public static void delMsgWithoutAuthcookie(Context context, Map<String, String> params, OnResponseListener listener) {
        noServer(listener);
    }

    private static void noServer(OnResponseListener listener) {
        if (listener != null) {
            listener.onResponse(new HttpResult(CODE_NO_SERVER, "no chat server"));
        }
    }
}

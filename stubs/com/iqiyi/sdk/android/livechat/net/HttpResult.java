/* Stand-in for the live chat SDK (com.iqiyi.sdk.android.livechat, served by no public registry): the answer of one of its chat-room HTTP requests. See api.LiveRoomHttpRequest. */
package com.iqiyi.sdk.android.livechat.net;

public class HttpResult {
    private final int code;
    private final String msg;

    public HttpResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}

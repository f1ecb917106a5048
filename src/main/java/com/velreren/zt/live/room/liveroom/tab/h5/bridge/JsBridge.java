package com.velreren.zt.live.room.liveroom.tab.h5.bridge;

import android.webkit.JavascriptInterface;

import com.velreren.live.qylwebview.WebViewWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room page's native bridge. The page calls {@code LiveNative.invoke(json)} with
 * {"native_code": n, "callback": "fn", "data": {...}}; the bridge keeps the message types that the
 * page subscribes to (code {@link #CODE_SUBSCRIBE}, data "msg_types") and whether the page takes
 * the touches (code {@link #CODE_INTERCEPT_TOUCH}, data "intercept"), and hands every other code to
 * the registered callbacks until one takes it. Visibility and resume go to the page's QYLiveWeb
 * with web codes 10003 and 10004.
 */
public class JsBridge {
    public static final int CODE_SUBSCRIBE = 20001;
    public static final int CODE_INTERCEPT_TOUCH = 20002;

    private final WebViewWrapper webView;
    private final List<WebJsCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<String> subscribedMsgTypes = new CopyOnWriteArrayList<>();
    private volatile boolean interceptTouch;

    public JsBridge(WebViewWrapper webView) {
        this.webView = webView;
    }

    public void init() {
        webView.setJsBridge(this);
    }

    public void register(WebJsCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public List<String> getSubscribedMsgTypes() {
        return subscribedMsgTypes;
    }

    public boolean shouldInterceptTouch() {
        return interceptTouch;
    }

    @JavascriptInterface
    public boolean invoke(String json) {
        JSONObject call;
        try {
            call = new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        int code = call.optInt("native_code");
        JSONObject data = call.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if (code == CODE_SUBSCRIBE) {
            JSONArray types = data.optJSONArray("msg_types");
            List<String> list = new ArrayList<>();
            for (int i = 0; types != null && i < types.length(); i++) {
                list.add(types.optString(i));
            }
            subscribedMsgTypes.clear();
            subscribedMsgTypes.addAll(list);
            return true;
        }
        if (code == CODE_INTERCEPT_TOUCH) {
            interceptTouch = data.optBoolean("intercept");
            return true;
        }
        String callbackId = call.optString("callback");
        for (WebJsCallback callback : callbacks) {
            if (callback.onAction(code, callbackId, webView.getWebView(), data)) {
                return true;
            }
        }
        return false;
    }

    public void setVisible(boolean visible) {
        send("10003", "visible", visible ? 1 : 0);
    }

    public void notifyResume() {
        send("10004", "resume", 1);
    }

    public void destroy() {
        for (WebJsCallback callback : callbacks) {
            callback.destroy();
        }
        callbacks.clear();
        webView.setJsBridge(null);
    }

    private void send(String code, String key, int value) {
        try {
            JSONObject data = new JSONObject().put(key, value);
            JSONObject json = new JSONObject().put("web_code", code).put("data", data);
            webView.loadUrl("javascript:QYLiveWeb(" + json + ")");
        } catch (JSONException e) {
            // the values are plain numbers
        }
    }
}

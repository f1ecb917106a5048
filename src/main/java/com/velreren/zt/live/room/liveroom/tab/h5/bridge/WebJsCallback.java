package com.velreren.zt.live.room.liveroom.tab.h5.bridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * A handler of the page's native calls: the page's native code, the name of its JavaScript
 * callback, the web view and the call's data. True when the handler took the call.
 */
public interface WebJsCallback {
    boolean onAction(int action, String callbackId, WebView web, JSONObject request);

    /** The bridge is going away with its page. */
    default void destroy() {
    }
}

package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The handlers of the actions that a page's legacy bridge calls by name (see WebViewConf).
 */
public class JsActions {
    public interface ActionHandler {
        void handle(Activity activity, QYWebviewCorePanel corePanel, JSONObject params, JsBridgeCallback callback);
    }
}

package com.iqiyi.webcontainer.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * The actions of one web core's legacy bridge, by name: a container or its plugin registers
 * them, and the legacy bridge runs the one that the page names.
 */
public class WebViewConf {
    private final Map<String, JsActions.ActionHandler> mActions = new HashMap<>();

    public static WebViewConf createDefault() {
        return new WebViewConf();
    }

    public void registerAction(String action, JsActions.ActionHandler handler) {
        if (action != null && handler != null) {
            mActions.put(action, handler);
        }
    }

    public void unregisterAction(String action) {
        mActions.remove(action);
    }

    public JsActions.ActionHandler getActionHandler(String action) {
        return action == null ? null : mActions.get(action);
    }
}

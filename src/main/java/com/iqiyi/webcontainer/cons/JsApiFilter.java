package com.iqiyi.webcontainer.cons;

import com.iqiyi.webcontainer.webview.JsBridgeRegistry;

/**
 * Legacy bridge calls that any page in the container may make: the actions that the app itself
 * handles (registered in JsBridgeRegistry).
 */
public class JsApiFilter {

    private JsApiFilter() {
    }

    public static boolean isFiltered(String func) {
        return func != null && JsBridgeRegistry.getInstance().has(func);
    }
}

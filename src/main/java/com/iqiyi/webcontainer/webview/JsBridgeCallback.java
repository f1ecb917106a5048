package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

/**
 * Hands an action's result back to the page; last says whether more will follow.
 */
public interface JsBridgeCallback {
    void invoke(JSONObject result, boolean last);
}

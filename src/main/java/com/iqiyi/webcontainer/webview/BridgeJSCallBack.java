package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

/**
 * The older callback of the panel's JS bridge: hands a result back to the page.
 */
public interface BridgeJSCallBack {
    void invoke(JSONObject result, boolean last);
}

package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

/**
 * Hands a result back to the web page that asked for it; last says whether more will follow.
 */
public interface WebContainerCallback {
    void invoke(JSONObject result, boolean last);
}

package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

/**
 * Answers the page for a JsBridgeRegistry handler; last says whether more will follow.
 */
public interface JsResponder {
    void respond(JSONObject result, boolean last);
}

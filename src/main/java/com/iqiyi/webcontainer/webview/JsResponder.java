package com.iqiyi.webcontainer.webview;

import org.json.JSONObject;

/**
 * Answers the page for a JsBridgeRegistry handler; last says whether more will follow. It is a
 * WebContainerCallback too: what it is invoked with is its answer.
 */
public interface JsResponder extends WebContainerCallback {
    void respond(JSONObject result, boolean last);

    @Override
    default void invoke(JSONObject result, boolean last) {
        respond(result, last);
    }
}

/*
 * Callback that receives a named event together with its JSON payload.
 */
package com.iqiyi.video.qyplayersdk.adapter.aux;

import org.json.JSONObject;

public interface RootHandler {
    void onEvent(String event, JSONObject data);
}

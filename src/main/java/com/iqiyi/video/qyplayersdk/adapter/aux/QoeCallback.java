/*
 * Forwards device-reported network events into the player: when the one accepted event name
 * arrives with a non-null JSON payload and a video view is set, it wraps the payload's string form
 * as the value of a "NetQoE" entry and passes that JSON text to the video view as a player
 * command.
 */
package com.iqiyi.video.qyplayersdk.adapter.aux;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import org.velreren.basecore.utils.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class QoeCallback implements RootHandler {

    private QYVideoView videoView;

    public QoeCallback(QYVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onEvent(String event, JSONObject data) {
        if (data == null) {
            return;
        }
        if (videoView == null) {
            return;
        }
        // Any other event name is ignored without logging.
        if (StringUtils.equals((CharSequence) event, (CharSequence) "huawei")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "NetQoE");
                jsonObject.put("value", data.toString());
                videoView.invokeQYPlayerCommand(33, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

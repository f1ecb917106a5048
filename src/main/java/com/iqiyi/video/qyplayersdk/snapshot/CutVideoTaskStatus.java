/*
 * Holds the state of a server-side video cut task, filled from a JSON reply: top-level fields plus
 * an id, path, share link and inner link for each of the gif, mp4 and jpg outputs. parse builds a
 * fresh instance, and update overwrites an existing one, so one object can follow a task across
 * repeated replies.
 */
package com.iqiyi.video.qyplayersdk.snapshot;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CutVideoTaskStatus {
    /**
     * -2 marks an instance that no reply has filled yet. Any non-empty JSON that parses overwrites
     * it, and a missing "state" key is read as 0.
     */
    public int state = -2;
    public String task_id;
    public String source_qipu_id;
    public String cover_image;
    public String h5_share_url;
    public String gif_file_id;
    public String gif_file_path;
    public String gif_file_share_url;
    public String gif_file_httpInnerUrl;
    public String mp4_file_id;
    public String mp4_file_path;
    public String mp4_file_share_url;
    public String mp4_file_httpInnerUrl;
    public String jpg_file_id;
    public String jpg_file_path;
    public String jpg_file_share_url;
    public String jpg_file_httpInnerUrl;

    public static CutVideoTaskStatus parse(String data) {
        CutVideoTaskStatus state = new CutVideoTaskStatus();
        state.update(data);
        return state;
    }

    public void update(String jsonData) {
        // A null or empty reply leaves every field as it was.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {

            // Malformed JSON throws here before any field is written, so a bad reply also changes
            // nothing. The opt reads below do not throw.
            JSONObject json = new JSONObject(jsonData);
            state = json.optInt("state");
            task_id = json.optString("task_id");
            source_qipu_id = json.optString("source_qipu_id");
            cover_image = json.optString("cover_image");
            h5_share_url = json.optString("h5_share_url");

            JSONObject gifJson = json.optJSONObject("gif");
            JSONObject mp4Json = json.optJSONObject("mp4");
            JSONObject jpgJson = json.optJSONObject("jpg");

            // When a format's object is absent, its fields keep the values from an earlier update
            // rather than being cleared. A present object with a missing key yields an empty
            // string.
            if (gifJson != null) {
                gif_file_id = gifJson.optString("file_id");
                gif_file_path = gifJson.optString("file_path");
                gif_file_share_url = gifJson.optString("share_url");
                gif_file_httpInnerUrl = gifJson.optString("httpInnerUrl");
            }
            if (mp4Json != null) {
                mp4_file_id = mp4Json.optString("file_id");
                mp4_file_path = mp4Json.optString("file_path");
                mp4_file_share_url = mp4Json.optString("share_url");
                mp4_file_httpInnerUrl = mp4Json.optString("httpInnerUrl");
            }
            if (jpgJson != null) {
                jpg_file_id = jpgJson.optString("file_id");
                jpg_file_path = jpgJson.optString("file_path");
                jpg_file_share_url = jpgJson.optString("share_url");
                jpg_file_httpInnerUrl = jpgJson.optString("httpInnerUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

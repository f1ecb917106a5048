/*
 * Background effect parameters for an image background: a file path that copy() carries over and
 * generateJsonString nests under an image object, e.g. path bg.png gives
 * {"image":{"path":"bg.png"}}.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundImageInfo extends BackgroundEffectInfo {

    @SerializedName("background_path")
    public String backgroundPath;

    public BackgroundImageInfo() {
        // Sets backgroundType to 1, where ColorTintInfo sets 0.
        backgroundType = 1;
    }

    @Override
    public ImageEffectInfo copy() {
        ImageEffectInfo info = super.copy();
        if (info instanceof BackgroundImageInfo) {
            ((BackgroundImageInfo) info).backgroundPath = this.backgroundPath;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        JSONObject object = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            // org.json drops a key whose value is null, so a null backgroundPath yields
            // {"image":{}}.
            obj.put("path", backgroundPath);
            object.put("image", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}

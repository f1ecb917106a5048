/*
 * Effect parameters holding one duration, default 1.8, with effect type 2; copy() carries the
 * duration over, and generateJsonString writes it as a single number.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("duration")
    public float duration = 1.8f;

    public DurationEffectInfo() {
        effectType = 2;
    }

    @Override
    public ImageEffectInfo copy() {
        ImageEffectInfo info = super.copy();
        if (info instanceof DurationEffectInfo) {
            ((DurationEffectInfo) info).duration = this.duration;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        JSONObject object = new JSONObject();
        try {
            // The JSON key is total_duration, unlike the Gson name duration, so the two formats
            // use different keys for the same value.
            object.put("total_duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}

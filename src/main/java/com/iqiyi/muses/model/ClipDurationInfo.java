/*
 * Effect parameters holding one duration, default 0.9, with effect type 13; copy() carries the
 * duration to the copy, and generateJsonString writes it as {"duration":...}.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipDurationInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("duration")
    public float duration = 0.9f;

    public ClipDurationInfo() {
        effectType = 13;
    }

    @Override
    public ImageEffectInfo copy() {
        ImageEffectInfo info = super.copy();
        if (info instanceof ClipDurationInfo) {
            ((ClipDurationInfo) info).duration = this.duration;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        JSONObject object = new JSONObject();
        try {
            // JSONObject rejects a NaN or infinite number with JSONException, and the catch then
            // returns "{}" because nothing was added.
            object.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}

/*
 * Configures a hold effect of type 4 with a duration, three seconds by default, and writes that
 * duration into the parameter JSON for the effect.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class HoldEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("duration") public float duration = 3.0f;

    public HoldEffectInfo() {
        effectType = 4;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        // Copies duration only when the base copy returns this same class.
        MuseImageEffect.ImageEffectInfo info = super.copy();
        if (info instanceof HoldEffectInfo) {
            ((HoldEffectInfo)info).duration = duration;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        // Uses the key "total_duration", so the default gives {"total_duration":3.0}.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("total_duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }
}

/*
 * Configures a fade effect of type 0 with a duration and writes that duration into the parameter
 * JSON for the effect.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class FadeEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("duration") public float duration = 0.4f;

    public FadeEffectInfo() {
        effectType = 0;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        // Relies on the base copy to return an instance of this same class; the instanceof check
        // skips copying duration when it does not.
        MuseImageEffect.ImageEffectInfo info = super.copy();
        if (info instanceof FadeEffectInfo) {
            ((FadeEffectInfo)info).duration = duration;
        }
        return info;
    }

    /**
     * Writes the duration under "total_duration" rather than its Gson name, so a duration of 0.4
     * gives {"total_duration":0.4}.
     */
    @Override
    public String generateJsonString() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("total_duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }
}

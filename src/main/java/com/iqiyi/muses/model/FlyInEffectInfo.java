/*
 * Configures a fly-in effect of type 10 with a duration and a fly-in type, and writes both values
 * into the parameter JSON for the effect.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class FlyInEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("duration") public float duration = 0.5f;
    @SerializedName("fly_in_type") public int flyInType;

    public FlyInEffectInfo() {
        effectType = 10;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        // Copies the two fields only when the base copy returns this same class.
        MuseImageEffect.ImageEffectInfo info = super.copy();
        if (info instanceof FlyInEffectInfo) {
            ((FlyInEffectInfo)info).duration = duration;
            ((FlyInEffectInfo)info).flyInType = flyInType;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        // Puts the values under "duration" and "type", so the defaults give
        // {"duration":0.5,"type":0}; if put fails, the stack trace is printed and the keys already
        // added are still returned.
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("duration", duration);
            jobj.put("type", flyInType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }
}

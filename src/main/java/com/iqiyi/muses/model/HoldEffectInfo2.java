/*
 * Hold effect with type 3 and a single duration, default 4. copy() puts the duration onto the base
 * clone, and the JSON writes it under the key total_duration.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hold effect data.
 * */
public class HoldEffectInfo2 extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("duration")
    public float duration = 4f;

    public HoldEffectInfo2(){
        super();
        effectType = 3;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        if(ret instanceof HoldEffectInfo2){
            HoldEffectInfo2 i = (HoldEffectInfo2)ret;
            i.duration = duration;
        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        JSONObject ret = new JSONObject();
        try {
            // The value is stored as duration but sent as total_duration, so the default gives
            // total_duration 4.
            ret.put("total_duration", duration);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

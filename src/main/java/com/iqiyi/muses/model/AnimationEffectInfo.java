/*
 * Holds an animation's duration and type name under effect type 7. copy() lets the base class
 * build the clone and then fills in these two fields, and generateJsonString() writes them as
 * duration and type.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Animation effect data.
 * */
public class AnimationEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("duration")
    public float duration = 0.2f;

    @SerializedName("animation_type")
    public String animationType = "FadeIn";

    public AnimationEffectInfo(){
        super();
        effectType = 7;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        // The base copy builds the clone. The two fields are set only when that clone is an
        // AnimationEffectInfo; otherwise it is returned without them.
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        if(ret instanceof AnimationEffectInfo){
            AnimationEffectInfo i = (AnimationEffectInfo)ret;
            i.duration = duration;
            i.animationType = animationType;
        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        // With the defaults this yields duration 0.2 and type FadeIn. A JSONException is printed,
        // and the object built up to that point is still returned.
        JSONObject ret = new JSONObject();
        try {
            ret.put("duration", duration);
            ret.put("type", animationType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

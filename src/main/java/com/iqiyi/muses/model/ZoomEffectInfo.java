/*
 * Zoom effect with type 5: zoom duration, still duration, scale ratio and zoom type name. copy()
 * puts these onto the base clone. generateJsonString() writes them under duration, still_duration,
 * scale_ratio and type.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Zoom effect data.
 * */
public class ZoomEffectInfo extends MuseImageEffect.ImageEffectInfo {
    @SerializedName("duration")
    public float duration = 0.62f;

    /**
     * This field has no initializer, so it is 0 unless set.
     */
    @SerializedName("still_duration")
    public float stillDuration;

    @SerializedName("scale_ratio")
    public float scaleRatio = 1.5f;

    @SerializedName("scale_effect_type")
    public String scaleEffectType = "ZoomIn";

    public ZoomEffectInfo(){
        super();
        effectType = 5;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        if(ret instanceof ZoomEffectInfo){
            ZoomEffectInfo i = (ZoomEffectInfo)ret;
            i.duration = duration;
            i.stillDuration = stillDuration;
            i.scaleRatio = scaleRatio;
            i.scaleEffectType = scaleEffectType;
        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        // The defaults give duration 0.62, still_duration 0, scale_ratio 1.5 and type ZoomIn;
        // scaleEffectType is sent under the key type. On a JSONException the partly built object
        // is returned.
        JSONObject ret = new JSONObject();
        try {
            ret.put("duration", duration);
            ret.put("still_duration", stillDuration);
            ret.put("scale_ratio", scaleRatio);
            ret.put("type", scaleEffectType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

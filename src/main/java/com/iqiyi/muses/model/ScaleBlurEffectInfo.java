/*
 * Combined scale and blur animation with type 9: a duration, a start and end scale per axis, and a
 * start and end blur amount. copy() adds all seven values to the base clone. generateJsonString()
 * places the scale and blur values in their own nested objects beside duration.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scale blur effect data.
 * */
public class ScaleBlurEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("duration")
    public float duration = 0.5f;

    /**
     * Scale defaults to 1 at both ends and blur to 0 at both ends, so an untouched instance has
     * equal start and end values for both over its 0.5 duration.
     */
    @SerializedName("scale_from_x")
    public float scaleFromX = 1.f;

    @SerializedName("scale_from_y")
    public float scaleFromY = 1.f;

    @SerializedName("scale_to_x")
    public float scaleToX = 1.f;

    @SerializedName("scale_to_y")
    public float scaleToY = 1.f;

    @SerializedName("blur_amount_from")
    public float blurAmountFrom = 0.f;

    @SerializedName("blur_amount_to")
    public float blurAmountTo = 0.f;

    public ScaleBlurEffectInfo(){
        super();
        effectType = 9;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        if(ret instanceof ScaleBlurEffectInfo){
            ScaleBlurEffectInfo i = (ScaleBlurEffectInfo)ret;
            i.duration = duration;
            i.scaleFromX = scaleFromX;
            i.scaleFromY = scaleFromY;
            i.scaleToX = scaleToX;
            i.scaleToY = scaleToY;
            i.blurAmountFrom = blurAmountFrom;
            i.blurAmountTo = blurAmountTo;
        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        JSONObject ret = new JSONObject();
        try {
            // The output shape is duration, then scale with from_x, from_y, to_x and to_y, then
            // blur with amount_from and amount_to. For example, scaleToX 1.5 appears as scale.to_x
            // 1.5. On a JSONException the partly built object is returned.
            ret.put("duration", duration);

            JSONObject scale = new JSONObject();
            scale.put("from_x", scaleFromX);
            scale.put("from_y", scaleFromY);
            scale.put("to_x", scaleToX);
            scale.put("to_y", scaleToY);
            ret.put("scale", scale);

            JSONObject blur = new JSONObject();
            blur.put("amount_from", blurAmountFrom);
            blur.put("amount_to", blurAmountTo);
            ret.put("blur", blur);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

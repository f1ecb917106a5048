/*
 * Blur background with background type 2 and one intensity, default 20. copy() extends the
 * background copy, and the JSON nests the value as blur.intensity.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blur background data.
 * */
public class BlurBackgroundInfo extends BackgroundEffectInfo {

    @SerializedName("blur_intensity")
    public int blurIntensity = 20;

    public BlurBackgroundInfo(){
        super();
        backgroundType = 2;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        // super.copy() picks the class from backgroundType, so the intensity is set only when that
        // type is still 2.
        if(ret instanceof BlurBackgroundInfo){
            ((BlurBackgroundInfo)ret).blurIntensity = blurIntensity;
        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        // The default gives {"blur":{"intensity":20}}.
        JSONObject ret = new JSONObject();
        try {
            JSONObject tmp = new JSONObject();
            tmp.put("intensity", blurIntensity);
            ret.put("blur", tmp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

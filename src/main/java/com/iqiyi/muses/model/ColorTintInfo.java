/*
 * Background effect parameters for a solid color. It holds four RGBA channel values, each
 * defaulting to 1, and is marked with backgroundType 0 where BackgroundImageInfo uses 1. copy()
 * carries the channels to the copy, and generateJsonString writes them under a color object.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorTintInfo extends BackgroundEffectInfo {

    @SerializedName("color_r")
    public float colorR = 1f;

    @SerializedName("color_g")
    public float colorG = 1f;

    @SerializedName("color_b")
    public float colorB = 1f;

    @SerializedName("color_a")
    public float colorA = 1f;

    public ColorTintInfo() {
        backgroundType = 0;
    }

    @Override
    public ImageEffectInfo copy() {
        ImageEffectInfo info = super.copy();
        if (info instanceof ColorTintInfo) {
            ((ColorTintInfo) info).colorR = this.colorR;
            ((ColorTintInfo) info).colorG = this.colorG;
            ((ColorTintInfo) info).colorB = this.colorB;
            ((ColorTintInfo) info).colorA = this.colorA;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        JSONObject object = new JSONObject();
        try {
            JSONObject obj = new JSONObject();
            obj.put("r", colorR);
            obj.put("g", colorG);
            obj.put("b", colorB);
            obj.put("a", colorA);
            // The inner object is attached only after all four puts succeed. A NaN or infinite
            // channel throws JSONException first, so the result is "{}". The defaults give a color
            // object with r, g, b and a all equal to 1.
            object.put("color", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}

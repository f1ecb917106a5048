/*
 * Scan line effect with type 6: line count, line intensity, noise intensity, static amount and
 * static size. copy() puts all five onto the base clone. generateJsonString() writes them under
 * keys that differ from the Gson names.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scan line effect data.
 * */
public class ScanLineEffectInfo extends MuseImageEffect.ImageEffectInfo {


    @SerializedName("scan_line_count")
    public int scanLineCount = 700;

    @SerializedName("scan_line_intensity")
    public float scanLineIntensity = 0.6f;

    @SerializedName("scan_line_noise_intensity")
    public float scanLineNoiseIntensity = 0.5f;

    @SerializedName("static_amount")
    public float staticAmount = 0.15f;

    @SerializedName("static_size")
    public int staticSize = 4;

    public ScanLineEffectInfo(){
        super();
        effectType = 6;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        if(ret instanceof ScanLineEffectInfo){
            ScanLineEffectInfo i = (ScanLineEffectInfo)ret;
            // All five are primitives, so the clone holds independent values.
            i.scanLineCount = scanLineCount;
            i.scanLineIntensity = scanLineIntensity;
            i.scanLineNoiseIntensity = scanLineNoiseIntensity;
            i.staticAmount = staticAmount;
            i.staticSize = staticSize;
        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        JSONObject ret = new JSONObject();
        try {
            // The JSON keys are not the Gson names: scan_line_count becomes scanline_count, and
            // static_amount becomes scanline_noise_static_amount. The intensity key is written
            // exactly as scanline_Intensity, so any rename has to match what the reader of this
            // string expects.
            ret.put("scanline_count", scanLineCount);
            ret.put("scanline_Intensity", scanLineIntensity);
            ret.put("scanline_noise_intensity", scanLineNoiseIntensity);
            ret.put("scanline_noise_static_amount", staticAmount);
            ret.put("static_size", staticSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

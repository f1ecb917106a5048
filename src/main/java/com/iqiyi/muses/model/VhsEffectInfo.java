/*
 * Parameters for a VHS-style effect with effect type 11, covering scan lines, noise, static, RGB
 * shift and rolling distortion, each with a default. copy() carries all eleven values to the copy.
 * generateJsonString writes them as one flat JSON object whose keys partly differ from the Gson
 * names.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vhs大类效果用参数
 */
public class VhsEffectInfo extends MuseImageEffect.ImageEffectInfo {
    // 扫描线数量
    @SerializedName("scan_line_count")
    public int scanLineCount = 700;
    // 扫描线强度
    @SerializedName("scan_line_intensity")
    public float scanLineIntensity = 0.6f;

    // 模糊噪点强度
    @SerializedName("scan_noise_intensity")
    public float scanNoiseIntensity = 0.5f;

    // 雪花噪点数量
    @SerializedName("static_amount")
    public float staticAmount = 0.15f;

    // 雪花噪点大小
    @SerializedName("static_size")
    public int staticSize = 4;

    // rgb偏移长度
    @SerializedName("rgb_shift_amount")
    public float rgbShiftAmount = 0.02f;

    // rgb偏移角度
    @SerializedName("rgb_shift_angle")
    public float rgbShiftAngle = 1.0f;

    // 干扰大小
    @SerializedName("thick_distortion")
    public float thickDistortion = 4.2f;

    // 干扰细节
    @SerializedName("fine_grain_distortion")
    public float fineGrainDistortion = 8.2f;

    // 干扰移动速度
    @SerializedName("roll_speed")
    public float rollSpeed = 0.31f;

    // 干扰翻转速度
    @SerializedName("distortion_speed")
    public float distortionSpeed = 0.35f;

    public VhsEffectInfo() {
        effectType = 11;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        // A field added to the class must also be assigned here, because these lines are what
        // carry the VHS values into the copy.
        ImageEffectInfo info = super.copy();
        if (info instanceof VhsEffectInfo) {
            ((VhsEffectInfo) info).scanLineCount = scanLineCount;
            ((VhsEffectInfo) info).scanLineIntensity = scanLineIntensity;
            ((VhsEffectInfo) info).scanNoiseIntensity = scanNoiseIntensity;
            ((VhsEffectInfo) info).staticAmount = staticAmount;
            ((VhsEffectInfo) info).staticSize = staticSize;
            ((VhsEffectInfo) info).rgbShiftAmount = rgbShiftAmount;
            ((VhsEffectInfo) info).rgbShiftAngle = rgbShiftAngle;
            ((VhsEffectInfo) info).thickDistortion = thickDistortion;
            ((VhsEffectInfo) info).fineGrainDistortion = fineGrainDistortion;
            ((VhsEffectInfo) info).rollSpeed = rollSpeed;
            ((VhsEffectInfo) info).distortionSpeed = distortionSpeed;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        JSONObject object = new JSONObject();
        try {
            // These keys differ in part from the SerializedName values: scan_line_count becomes
            // scanline_count, and static_amount becomes scanline_noise_static_amount. static_size,
            // thick_distortion, fine_grain_distortion, roll_speed and distortion_speed match.
            object.put("scanline_count", scanLineCount);
            object.put("scanline_Intensity", scanLineIntensity);
            object.put("scanline_noise_intensity", scanNoiseIntensity);
            object.put("scanline_noise_static_amount", staticAmount);
            // scanLineCount and staticSize go through put(String, int) and are written as
            // integers, 700 and 4 by default.
            object.put("static_size", staticSize);
            object.put("rgbshift_amount", rgbShiftAmount);
            object.put("rgbshift_angle", rgbShiftAngle);
            object.put("thick_distortion", thickDistortion);
            object.put("fine_grain_distortion", fineGrainDistortion);
            object.put("roll_speed", rollSpeed);
            object.put("distortion_speed", distortionSpeed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}

/*
 * Color adjustment parameters (exposure, hue, saturation, luminance, contrast, sharpen, cct,
 * opacity) with effect type 22. copy() carries every field, property included, to the copy.
 * generateJsonString either passes property through as ready-made JSON text or has Gson serialize
 * the numeric fields.
 */
package com.iqiyi.muses.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo;

public class ColorAdjustInfo extends MuseImageEffect.ImageEffectInfo {

    /**
     * serialize = false keeps property out of the Gson output built in generateJsonString, so it
     * never nests inside its own fallback JSON.
     */
    @Expose(serialize = false)
    @SerializedName("property")
    public String property;

    @Expose
    @SerializedName("exposure")
    public float exposure;

    @Expose
    @SerializedName("hue")
    public float hue;

    @Expose
    @SerializedName("saturation")
    public float saturation;

    @Expose
    @SerializedName("luminance")
    public float luminance;

    @Expose
    @SerializedName("contrast")
    public float contrast;

    @Expose
    @SerializedName("sharpen") // 锐化
    public float sharpen;

    @Expose
    @SerializedName("cct")
    public float cct;

    @Expose
    @SerializedName("opacity")
    public float opacity = 1f;

    public ColorAdjustInfo() {
        effectType = 22;
    }

    @Override
    public ImageEffectInfo copy() {
        ImageEffectInfo info = super.copy();
        if (info instanceof ColorAdjustInfo) {
            ((ColorAdjustInfo) info).property = this.property;
            ((ColorAdjustInfo) info).opacity = this.opacity;
            ((ColorAdjustInfo) info).exposure = this.exposure;
            ((ColorAdjustInfo) info).hue = this.hue;
            ((ColorAdjustInfo) info).saturation = this.saturation;
            ((ColorAdjustInfo) info).luminance = this.luminance;
            ((ColorAdjustInfo) info).contrast = this.contrast;
            ((ColorAdjustInfo) info).sharpen = this.sharpen;
            ((ColorAdjustInfo) info).cct = this.cct;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        // A non-empty property is returned as is, unchecked. Otherwise only @Expose fields are
        // written, under their SerializedName keys, so a fresh instance gives
        // {"exposure":0.0,...,"opacity":1.0}.
        return (null != property && !property.isEmpty()) ? property : new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }
}

/*
 * Mask effect of type 25 that holds placement, blend and keyframe settings along with a ready-made
 * parameter string. Its fields have no SerializedName, so Gson uses the field names as they stand.
 * The JSON output is just jsonString, so whoever sets the other fields must keep that string in
 * step with them.
 */
package com.iqiyi.muses.model;

import com.iqiyi.muses.data.template.Point2;

public class MaskEffectInfo extends MuseImageEffect.ImageEffectInfo {

    public Point2 opacityKeyframes;
    public Point2 positionKeyframes;
    public Point2 rotationKeyframes;
    public MaskAnimation mask;
    public String type = "Image";
    public String blendMode = "normal";
    public float angle = 0;
    public float posX = 0;
    public float posY = 0;
    public float scale = 0;
    public String tag = "";
    public String jsonString = "";

    public MaskEffectInfo() {
        effectType = 25;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        // Copies the scalar fields directly, and rebuilds each keyframe set through the Point2
        // copy constructor and the mask through its copy method. Each null reference is skipped
        // and keeps whatever the base copy produced.
        MuseImageEffect.ImageEffectInfo info = super.copy();
        if (info instanceof MaskEffectInfo) {
            MaskEffectInfo ins = (MaskEffectInfo) info;
            ins.type = type;
            ins.blendMode = blendMode;
            ins.posX = posX;
            ins.posY = posY;
            ins.scale = scale;
            ins.tag = tag;
            ins.angle = angle;
            if (positionKeyframes != null) {
                ins.positionKeyframes = new Point2(positionKeyframes);
            }
            if (rotationKeyframes != null) {
                ins.rotationKeyframes = new Point2(rotationKeyframes);
            }
            if (opacityKeyframes != null) {
                ins.opacityKeyframes = new Point2(opacityKeyframes);
            }
            if (mask != null) {
               ins.mask = mask.copy();
            }
            ins.jsonString = jsonString;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        // Returns the stored string unchanged; none of the other fields take part here.
        return jsonString;
    }
}

/*
 * Crop effect parameters with effect type 21: a source region given by left, right, top and
 * bottom, plus an optional output width and height. copy() carries all six values over, and
 * generateJsonString nests them under src_region and dest_size.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MuseImageEffect.ImageEffectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CropInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("left")
    public float left;

    @SerializedName("right")
    public float right;

    @SerializedName("top")
    public float top;

    @SerializedName("bottom")
    public float bottom;

    @SerializedName("width")
    public float width;

    @SerializedName("height")
    public float height;

    public CropInfo() {
        effectType = 21;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        ImageEffectInfo info = super.copy();
        if (info instanceof CropInfo) {
            ((CropInfo) info).left = this.left;
            ((CropInfo) info).right = this.right;
            ((CropInfo) info).top = this.top;
            ((CropInfo) info).bottom = this.bottom;
            ((CropInfo) info).width = this.width;
            ((CropInfo) info).height = this.height;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        JSONObject object = new JSONObject();
        try {
            // If a region value is NaN or infinite, its put throws before src_region is attached,
            // and the result is "{}".
            JSONObject src = new JSONObject();
            src.put("left", left);
            src.put("right", right);
            src.put("top", top);
            src.put("bottom", bottom);
            object.put("src_region", src);

            // Both sizes must be positive. The default zeros, or a width of 720 with a height of
            // 0, leave only src_region, and NaN also fails the comparison.
            if (width > 0f && height > 0f) {
                JSONObject dest = new JSONObject();
                dest.put("width", width);
                dest.put("height", height);
                object.put("dest_size", dest);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}

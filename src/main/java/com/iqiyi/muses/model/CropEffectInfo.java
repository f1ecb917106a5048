/*
 * Crop effect with type 15: a source region given by four edges, plus an optional output size.
 * copy() adds the six values to the base clone. generateJsonString() writes the edges under
 * src_region and the size under dest_size.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crop effect data.
 * */
public class CropEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("width")
    public float width;

    @SerializedName("height")
    public float height;

    @SerializedName("left")
    public float left;

    @SerializedName("top")
    public float top;

    @SerializedName("right")
    public float right;

    @SerializedName("bottom")
    public float bottom;

    public CropEffectInfo(){
        super();
        effectType = 15;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        // The six values are copied only when the base clone is a CropEffectInfo.
        if(ret instanceof CropEffectInfo){
            CropEffectInfo i = (CropEffectInfo)ret;
            i.left = left;
            i.right = right;
            i.top = top;
            i.bottom = bottom;
            i.width = width;
            i.height = height;
        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        JSONObject ret = new JSONObject();
        try {
            // All four edges are always written, even while they are still 0.
            JSONObject box = new JSONObject();
            box.put("left", left);
            box.put("right", right);
            box.put("top", top);
            box.put("bottom", bottom);
            ret.put("src_region", box);
            // dest_size appears only when both values are above zero. For example, width 640 with
            // height 0 leaves it out entirely rather than writing a partial size.
            if(width > 0 && height > 0){
                JSONObject size = new JSONObject();
                size.put("width", width);
                size.put("height", height);
                ret.put("dest_size", size);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

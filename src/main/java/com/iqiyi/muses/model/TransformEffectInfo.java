/*
 * Transform effect with type 16: position, size, angle, an ap value and an extended mode with its
 * own position. copy() adds these to the base clone. generateJsonString() builds position, scale
 * and rotation objects and places them at the top level or inside transform_ext depending on
 * extMode. It then adds ap and an optional viewport.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transform effect data.
 * */
public class TransformEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("left")
    public float left;
    @SerializedName("top")
    public float top;

    @SerializedName("angle")
    public int angle;

    @SerializedName("height")
    public float height;
    @SerializedName("width")
    public float width;

    @SerializedName("ap")
    public int ap;

    @SerializedName("ext_mode")
    public int extMode = 0;

    @SerializedName("position_x")
    public float positionX;
    @SerializedName("position_y")
    public float positionY;

    public TransformEffectInfo(){
        super();
        effectType = 16;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy(){
        MuseImageEffect.ImageEffectInfo ret = super.copy();
        if(ret instanceof TransformEffectInfo){
            TransformEffectInfo i = (TransformEffectInfo)ret;
            i.left = left;
            i.top = top;
            i.width = width;
            i.height = height;
            i.angle = angle;
            i.ap = ap;

            i.extMode = extMode;
            i.positionX = positionX;
            i.positionY = positionY;
        }

        return ret;
    }

    @Override
    public String generateJsonString(){
        JSONObject ret = new JSONObject();
        try {
            JSONObject scale = new JSONObject();
            // scale is always written, but it stays an empty object unless both width and height
            // are above zero.
            if(width > 0 && height > 0){
                scale.put("width", width);
                scale.put("height", height);

            }

            JSONObject rotation = new JSONObject();
            rotation.put("angle", angle);

            JSONObject pos = new JSONObject();
            // extMode 0 writes left and top. Mode 1 writes mode Center, and any other value, such
            // as 2 or -1, writes mode LeftTop; both of these also write positionX and positionY as
            // x and y.
            if (extMode == 0) {
                pos.put("left", left);
                pos.put("top", top);
            } else {
                if (extMode == 1) {
                    pos.put("mode", "Center");
                } else {
                    pos.put("mode", "LeftTop");
                }
                pos.put("x", positionX);
                pos.put("y", positionY);
            }


            // In mode 0 the three objects sit at the top level; otherwise they are grouped under
            // transform_ext. For example, mode 1 with no size gives transform_ext holding position
            // with mode Center, x and y, an empty scale and rotation with the angle.
            if (extMode == 0) {
                ret.put("position", pos);
                ret.put("scale", scale);
                ret.put("rotation", rotation);
            } else {
                JSONObject tmpObj = new JSONObject();
                tmpObj.put("position", pos);
                tmpObj.put("scale", scale);
                tmpObj.put("rotation", rotation);
                ret.put("transform_ext", tmpObj);
            }
            // ap is written in every mode.
            ret.put("ap", ap);
            // destViewport comes from the base class. It is written only when both x and y lie
            // strictly between 0 and 1, so 0.5 by 0.5 is sent, while 1 by 1 or a null viewport is
            // left out.
            if (destViewport != null && destViewport.x > 0 && destViewport.y > 0 && destViewport.x < 1 && destViewport.y < 1) {
                JSONObject vp = new JSONObject();
                vp.put("width", destViewport.x);
                vp.put("height", destViewport.y);
                ret.put("dest_viewport", vp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

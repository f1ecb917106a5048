/*
 * Lays out several image layers in one effect of type 18, with a rectangle, a transform and a
 * z-order for each layer, plus one shared background color. copy gives new lists and new element
 * objects, so a copy can be edited without changing the original's lists. generateJsonString turns
 * the rectangles, transforms, z-orders, color and scale mode into one parameter object. The
 * transform list is checked for null before use, while rects, zorders and color must be non-null
 * there.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiImageEffectInfo extends MuseImageEffect.ImageEffectInfo {

    @SerializedName("image_inputs")
    public List<ImageInput> imageInputs;

    @SerializedName("rects")
    public List<RectSpec> rects;

    @SerializedName("image_transform")
    public List<ImageTransform> imageTransforms;

    @SerializedName("zorders")
    public List<ZOrder> zorders;

    /**
     * A single color used for the top-level bg_color and repeated inside each transform entry.
     */
    @SerializedName("color")
    public BgColor color;

    // 0 = FullFilled, 1 = KeepRatio, anything else = KeepRatioClipped
    @SerializedName("scale_mode")
    public int scaleMode = 2;


    public MultiImageEffectInfo() {
        // Creates the rect, z-order and transform lists and the color up front, so copy and
        // generateJsonString can loop over them and read them at once; imageInputs stays null.
        effectType = 18;
        rects = new ArrayList<>();
        zorders = new ArrayList<>();
        imageTransforms =  new ArrayList<>();
        color = new BgColor();
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        // Fills in the layer data only when the base copy returns this same class.
        MuseImageEffect.ImageEffectInfo info = super.copy();
        if (info instanceof MultiImageEffectInfo) {
            MultiImageEffectInfo mInfo = ((MultiImageEffectInfo) info);
            mInfo.scaleMode = scaleMode;

            // Rebuilds each rectangle from its layer id and four bounds, so the copy has its own
            // RectSpec objects.
            mInfo.rects = new ArrayList<>();
            for (RectSpec rect : rects) {
                RectSpec rs = new RectSpec(rect.layerId);
                rs.left = rect.left;
                rs.top = rect.top;
                rs.width = rect.width;
                rs.height = rect.height;
                mInfo.rects.add(rs);
            }

            // A null transform list is skipped.
            if (imageTransforms != null) {
                mInfo.imageTransforms = new ArrayList<>();
                for (ImageTransform transfrom : imageTransforms) {
                    ImageTransform it = new ImageTransform(transfrom.layerId);
                    it.position = transfrom.position;
                    it.scale = transfrom.scale;
                    it.rotation = transfrom.rotation;
                    mInfo.imageTransforms.add(it);
                }
            }

            // Rebuilds the color from its layer id and then copies the four channels, giving the
            // same values as the BgColor copy constructor.
            mInfo.color = new BgColor(color.layerId);
            mInfo.color.alpha = color.alpha;
            mInfo.color.red = color.red;
            mInfo.color.green = color.green;
            mInfo.color.blue = color.blue;

            mInfo.zorders = new ArrayList<>();
            // Rebuilds each z-order entry from its layer id and order.
            for (ZOrder z : zorders) {
                ZOrder zz = new ZOrder(z.layerId, z.zOrder);
                mInfo.zorders.add(zz);
            }
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        JSONObject jobj = new JSONObject();
        try {
            JSONArray jrects = new JSONArray();
            JSONArray joutputmode = new JSONArray();
            // Each rectangle adds one entry to "rects" and one to "scale_mode", and every layer
            // gets the same mode; with layers 3 and 5 and scaleMode 1, scale_mode is
            // [{"id":3,"mode":"KeepRatio"},{"id":5,"mode":"KeepRatio"}].
            for (int i = 0; i < rects.size(); i++) {
                JSONObject rect = new JSONObject();
                rect.put("id", rects.get(i).layerId);
                rect.put("left", rects.get(i).left);
                rect.put("top", rects.get(i).top);
                rect.put("width", rects.get(i).width);
                rect.put("height", rects.get(i).height);
                jrects.put(rect);

                JSONObject rectoutput = new JSONObject();
                rectoutput.put("id", rects.get(i).layerId);
                if (scaleMode == 0) {
                    rectoutput.put("mode", "FullFilled");
                } else if (scaleMode == 1) {
                    rectoutput.put("mode", "KeepRatio");
                } else {
                    rectoutput.put("mode", "KeepRatioClipped");
                }
                joutputmode.put(rectoutput);
            }
            // The "image_transform" key is written only when the list exists, and position and
            // scale are written only when their arrays are non-null.
            if (imageTransforms != null) {
                JSONArray jit = new JSONArray();
                for (ImageTransform transform : imageTransforms) {
                    JSONObject transfromobj = new JSONObject();
                    transfromobj.put("id", transform.layerId);
                    if (transform.position != null) {
                        JSONArray position = new JSONArray();
                        for (float p : transform.position) {
                            position.put(p);
                        }
                        transfromobj.put("position", position);
                    }
                    if (transform.scale != null) {
                        JSONArray scale = new JSONArray();
                        for (float p : transform.scale) {
                            scale.put(p);
                        }
                        transfromobj.put("scale", scale);
                    }
                    transfromobj.put("rotation", transform.rotation);
                    // The channels go in red, green, blue, alpha order, the same order as the
                    // top-level bg_color array.
                    JSONArray bg_color = new JSONArray();
                    bg_color.put(color.red);
                    bg_color.put(color.green);
                    bg_color.put(color.blue);
                    bg_color.put(color.alpha);
                    transfromobj.put("bg_color", bg_color);
                    jit.put(transfromobj);
                }
                jobj.put("image_transform", jit);
            }
            JSONArray bgcolor = new JSONArray();
            bgcolor.put(color.red);
            bgcolor.put(color.green);
            bgcolor.put(color.blue);
            bgcolor.put(color.alpha);
            JSONArray zoder = new JSONArray();
            // Each z-order becomes an object with "id" and "zorder", kept in list order.
            for (int i = 0; i < zorders.size(); i++) {
                JSONObject zzz = new JSONObject();
                zzz.put("id", zorders.get(i).layerId);
                zzz.put("zorder", zorders.get(i).zOrder);
                zoder.put(zzz);
            }
            jobj.put("zorders", zoder);
            jobj.put("bg_color", bgcolor);
            jobj.put("scale_mode", joutputmode);
            jobj.put("rects", jrects);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    /**
     * Background color with four float channels and a layer id; the default constructor zeroes all
     * channels and sets the layer id to -1.
     */
    public static class BgColor {

        @SerializedName("r")
        public float red;

        @SerializedName("g")
        public float green;

        @SerializedName("b")
        public float blue;

        @SerializedName("alpha")
        public float alpha;

        @SerializedName("id")
        public int layerId;

        public BgColor() {
            red = green = blue = alpha = 0;
            layerId = -1;
        }

        public BgColor(int id) {
            this();
            layerId = id;
        }

        /**
         * Copies all five values from another color.
         */
        public BgColor(BgColor color) {
            layerId = color.layerId;
            red = color.red;
            green = color.green;
            blue = color.blue;
            alpha = color.alpha;
        }
    }

    /**
     * Layer rectangle; by default it has left and top 0 and width and height 1, with layer id -1.
     */
    public static class RectSpec {
        @SerializedName("id")
        public int layerId = -1;

        @SerializedName("left")
        public float left = 0;

        @SerializedName("top")
        public float top = 0;

        @SerializedName("width")
        public float width = 1;

        @SerializedName("height")
        public float height = 1;

        public RectSpec() {
        }

        public RectSpec(int id) {
            this();
            layerId = id;
        }
    }

    /**
     * Links an image id to an input index.
     */
    public static class ImageInput {
        @SerializedName("id")
        public int imageId;

        @SerializedName("input")
        public int inputIndex;

        public ImageInput(int id, int index) {
            imageId = id;
            inputIndex = index;
        }
    }

    /**
     * Layer transform; by default it has position [0.5, 0.5], scale [1, 1], rotation 0 and layer
     * id -1.
     */
    public static class ImageTransform {
        @SerializedName("id")
        public int layerId = -1;

        @SerializedName("position")
        public float[] position = new float[] {0.5f, 0.5f};

        @SerializedName("scale")
        public float[] scale = new float[] {1, 1};

        @SerializedName("rotation")
        public float rotation = 0;

        public ImageTransform() {
        }

        public ImageTransform(int id) {
            this();
            layerId = id;
        }
    }

    /**
     * Links a layer id to a stacking order; both default to -1.
     */
    public static class ZOrder {
        @SerializedName("id")
        public int layerId = -1;

        @SerializedName("zorder")
        public int zOrder = -1;

        public ZOrder() {
        }

        public ZOrder(int id, int order) {
            layerId = id;
            zOrder= order;
        }
    }
}

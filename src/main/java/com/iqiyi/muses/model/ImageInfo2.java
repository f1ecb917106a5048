/*
 * Describes an image placed on the timeline: its source type, path, order, rectangle, rotation,
 * play mode and resource id. Fields map to JSON keys through Gson's SerializedName. Each instance
 * starts with its own NormalRect at the origin, with width and height 1.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class ImageInfo2 extends TimelineItem implements ResourceIdProvider {

    @SerializedName("id")
    public int imageId;

    @SerializedName("source_type")
    public int sourceType;

    @SerializedName("image_path")
    public String imagePath;

    @SerializedName("order")
    public int order;

    @SerializedName("rect")
    public NormalRect rect = new NormalRect();

    @SerializedName("rotation")
    public float rotation = 0;

    @SerializedName("play_mode")
    public int playMode = 0;

    @SerializedName("load_textures_at_once")
    public boolean loadTexturesAtOnce = true;

    @SerializedName("muses_res_id")
    public String musesResId;

    /**
     * Sets only the source type; the other fields keep their declared defaults.
     */
    public ImageInfo2(int sourceType) {
        this.sourceType = sourceType;
    }

    @Nullable
    @Override
    public String getResId() {
        return musesResId;
    }
}

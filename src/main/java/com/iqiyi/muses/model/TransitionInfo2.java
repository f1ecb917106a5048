/*
 * Transition settings on the timeline, serialised by Gson, with a resource id reported through
 * ResourceIdProvider. The defaults give type 3 with duration 500, 20 lips, 1 gear and clockwise 1.
 * The constructor only records the source, which EditProject passes as 0.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Transition information.
 * */
public class TransitionInfo2 extends TimelineItem implements ResourceIdProvider{

    @Nullable
    @Override
    public String getResId() {
        // musesResId has no initializer, so this returns null until an id is set.
        return musesResId;
    }

    @SerializedName("muses_res_id")
    public String musesResId;
    @SerializedName("from_old_template")
    public boolean fromOldTemplate;
    @SerializedName("type")
    public int type = 3;
    @SerializedName("source")
    public int source = 0;
    @SerializedName("direction")
    public int direction = 0;
    @SerializedName("duration")
    public int duration = 500;
    @SerializedName("orientation")
    public int orientation = 0;
    @SerializedName("shape_type")
    public int shapeType = 0;
    @SerializedName("lip_count")
    public int lipCount = 20;
    @SerializedName("gear_count")
    public int gearCount = 1;
    @SerializedName("clockwise")
    public int clockwise = 1;
    @SerializedName("is_overlap")
    public boolean isOverlap = false;
    /**
     * The path, font and text fields start as empty strings, not null.
     */
    @SerializedName("mask_path")
    public String maskPath = "";

    @SerializedName("font_path")
    public String fontPath = "";

    @SerializedName("text")
    public String text = "";

    /**
     * These two flags have no SerializedName and carry Expose with both directions off, which Gson
     * honours when it is built to check that annotation.
     */
    @Expose(serialize = false, deserialize = false)
    public boolean excluded = false;
    @Expose(serialize = false, deserialize = false)
    public boolean fromNewTemplate = false;

    @SerializedName("scale_from_x")
    public float scaleFromX = 0.f;
    @SerializedName("scale_to_x")
    public float scaleToX = 0.f;

    /**
     * This array has no initializer, so it stays null until set.
     */
    @SerializedName("extra_internal_ids")
    public int[] extraInternalIds;

    public TransitionInfo2(int source){
        // TimelineItem's initialisers run first, so internal id and order start at -1.
        super();
        this.source = source;
    }
}

/*
 * Describes a filter applied on the timeline: its id, name, type, file path, intensity, property
 * text and target. Fields map to JSON keys through Gson's SerializedName. The constructor sets
 * only filterType, so intensity starts at 100, applyTargetType at 2, and videoOrder and
 * videoMaterialId at -1 unless the caller or deserialization changes them.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class FilterInfo extends TimelineItem implements ResourceIdProvider {

    @SerializedName("id")
    public int             filterId;
    @SerializedName("filter_name")
    public String          filterName;
    @SerializedName("filter_type")
    public int             filterType;
    @SerializedName("filter_path")
    public String          filterPath;
    @SerializedName("intensity")
    public float           intensity = 100;
    @SerializedName("property")
    public String          property;
    @SerializedName("video_order")
    public int             videoOrder = -1;
    @SerializedName("apply_target_type")
    public int             applyTargetType = 2;
    @SerializedName("video_material_id")
    public int             videoMaterialId = -1;
    @SerializedName("muses_res_id")
    public String musesResId;

    public FilterInfo(int filterType) {
        this.filterType = filterType;
    }

    @Nullable
    @Override
    public String getResId() {
        return musesResId;
    }
}

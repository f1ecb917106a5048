/*
 * Gson-mapped description of one item on a track: the resource it plays, where it sits in track
 * time and in resource time, how it is transformed, and what it attaches to. The no-arg
 * constructor sets -1 orders, speed 1 and empty extra collections. The getters derive end points
 * as start plus duration. The copy constructor builds new nested objects, so edits to a copy don't
 * reach the source.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackItem {

    /**
     * Gson uses a no-arg constructor when one exists, so these defaults also hold for keys missing
     * from the JSON.
     */
    public TrackItem() {
        targetOrder = -1;
        targetMaterialId = -1;
        internalOrder = -1;
        speed = 1.0f;

        // These collections are non-null and empty, which the copy constructor's list copy
        // requires.
        extraResRefs = new ArrayList<>();
        extraInternalInfo = new HashMap<>();
    }

    @SerializedName("id")
    public String itemId;

    @SerializedName("outer_id")
    public int outerId;

    @SerializedName("internal_id")
    public int internalId;

    @SerializedName("audio_internal_id")
    public int audioInternalId;

    @SerializedName("internal_order")
    public int internalOrder;

    // 挂载素材的外部id
    @SerializedName("target_order")
    public int targetOrder;

    // 挂载素材的内部id
    @SerializedName("target_material_id")
    public int targetMaterialId;

    // 倍速
    @SerializedName("speed")
    public float speed;

    // 是否需要淡入，淡出音乐
    @SerializedName("audio_change")
    public boolean audioChange = false;

    @SerializedName("volume")
    public int volume;

    @SerializedName("last_nonzero_volume")
    public int lastNonzeroVolume;

    @SerializedName("reverse")
    public boolean reverse;

    @SerializedName("res_id")
    public String resId;

    @SerializedName("track_timerange")
    public TimeRange trackTimerange;

    @SerializedName("res_timerange")
    public TimeRange resTimerange;

    // 是否允许用户产生交互
    @SerializedName("mutable")
    public boolean mutable;

    /**
     * Media轨道替换时自动调整时长
     */
    @SerializedName("auto_adjust_time")
    public boolean autoAdjustTime = true;

    @SerializedName("clip")
    public ClipTransform clip;

    @SerializedName("rect")
    public Rect2 rect;

    /**
     * 挂载视频
     */
    @SerializedName("attach_info")
    public AttachInfo attachInfo;

    @SerializedName("extra_res_refs")
    public List<String> extraResRefs;

    @SerializedName("extra_internal_info")
    public Map<String, InternalInfo> extraInternalInfo;

    // 脚本配置
    @SerializedName("property_inputs")
    public int[] propertyInputs;

    /**
     * 轨道起始时间和结束时间
     */
    public int getTrackStart() {
        // With no trackTimerange the start reads 0 but the end reads -1, so the end falls before
        // the start. For example, start 1000 with duration 500 gives an end of 1500.
        return trackTimerange != null ? trackTimerange.start : 0;
    }

    public int getTrackEnd() {
        return trackTimerange != null ? trackTimerange.start + trackTimerange.duration : -1;
    }

    /**
     * 原素材资源起始和结束
     */
    public int getResStart() {
        return resTimerange != null ? resTimerange.start : 0;
    }

    /**
     * Unlike getTrackEnd, a missing resTimerange gives 0 for both start and end.
     */
    public int getResEnd() {
        return resTimerange != null ? resTimerange.start + resTimerange.duration : 0;
    }

    /**
     * This constructor does not call this(), so a null track returns with speed 0, orders 0 and
     * both extra collections null. Field initializers still set autoAdjustTime to true and
     * audioChange to false.
     */
    public TrackItem(TrackItem track) {
        if (track == null) {
            return;
        }
        this.itemId = track.itemId;
        this.outerId = track.outerId;
        this.internalId = track.internalId;
        this.audioInternalId = track.audioInternalId;
        this.internalOrder = track.internalOrder;
        this.targetOrder = track.targetOrder;
        this.targetMaterialId = track.targetMaterialId;
        this.speed = track.speed;
        this.audioChange = track.audioChange;
        this.volume = track.volume;
        this.lastNonzeroVolume = track.lastNonzeroVolume;
        this.reverse = track.reverse;
        this.resId = track.resId;
        // Nested time ranges and the clip are copied, not shared, and stay null when the source's
        // are null.
        if (track.trackTimerange != null) {
            this.trackTimerange = new TimeRange(track.trackTimerange);
        }
        // Requires a non-null extraResRefs in track, since the ArrayList copy constructor rejects
        // null. The copy gets its own list holding the same strings.
        this.extraResRefs = new ArrayList<>(track.extraResRefs);
        if (track.resTimerange != null) {
            this.resTimerange = new TimeRange(track.resTimerange);
        }
        if (track.clip != null) {
            this.clip = new ClipTransform(track.clip);
        }
        // The Rect2 and AttachInfo copies accept null, so the copy always has a non-null rect and
        // attachInfo even when the source had none.
        this.rect = new Rect2(track.rect);
        this.mutable = track.mutable;
        this.autoAdjustTime = track.autoAdjustTime;
        this.attachInfo = new AttachInfo(track.attachInfo);
        // propertyInputs and extraInternalInfo are not copied from track, so the copy starts with
        // an empty array and an empty map.
        this.propertyInputs = new int[0];
        this.extraInternalInfo = new HashMap<>();
    }
}

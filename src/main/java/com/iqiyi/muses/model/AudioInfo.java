/*
 * Describes one audio clip on the timeline: its source, file, volume, trim points, speed and
 * resource id. Fields map to JSON keys through Gson's SerializedName. The copy constructor gives
 * an independent clip holding the same values, including the timeline start and end that come from
 * TimelineItem.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public class AudioInfo extends TimelineItem implements ResourceIdProvider {

    @SerializedName("source")
    public       int source;
    @SerializedName("file")
    public       String file;
    @SerializedName("name")
    public       String name;
    @SerializedName("volume")
    public       int volume = 50;
    @SerializedName("id")
    public       int audioId = 0;
    @SerializedName("order")
    public       int order = 0;
    @SerializedName("inner_start")
    public       int innerStart = 0;
    @SerializedName("inner_end")
    public       int innerEnd = -1;
    @SerializedName("duration")
    public       int duration = 0;
    @SerializedName("speed")
    public       float speed = 1.0f;
    @SerializedName("muses_res_id")
    public String musesResId;

    /**
     * Sets only the source; every other field keeps its declared default, such as volume 50 and
     * speed 1.0.
     */
    public AudioInfo(int source) {
        this.source = source;
    }

    @Nullable
    @Override
    public String getResId() {
        return musesResId;
    }

    public AudioInfo(AudioInfo info) {
        // Runs the one-argument constructor first so the source is set through the same path as a
        // new clip, then copies the remaining fields over the defaults.
        this(info.source);
        file = info.file;
        name = info.name;
        volume = info.volume;
        audioId = info.audioId;
        order = info.order;
        innerStart = info.innerStart;
        innerEnd = info.innerEnd;
        duration = info.duration;
        speed = info.speed;
        timelineStart = info.timelineStart;
        timelineEnd = info.timelineEnd;
        musesResId = info.musesResId;
    }
}

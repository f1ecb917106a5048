package com.iqiyi.muses.data.template;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.ResourceIdProvider;

import java.util.List;

/**
 * Audio resource; the JSON keys below map straight to the public fields.
 */
public class MuseTemplateBean$Audio extends MuseTemplateBean$BaseResource implements ResourceIdProvider {
    @SerializedName("name")
    public String name;
    @SerializedName("path")
    public String path;
    @SerializedName("duration")
    public int duration;
    @SerializedName("waveform")
    public List<Double> waveform;
    @SerializedName("music_id")
    public String musicId;
    @SerializedName("source")
    public int source = 0;
    @SerializedName("muses_res_id")
    public String musesResId;

    /**
     * May be null when the JSON has no muses_res_id key.
     */
    @Nullable
    @Override
    public String getResId() {
        return musesResId;
    }

    /**
     * Each resource subclass returns its own code here; audio uses 0.
     */
    @Override
    public int getResourceType() {
        return 0;
    }
}

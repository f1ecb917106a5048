package com.iqiyi.muses.data.template;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.ResourceIdProvider;

public class MuseTemplateBean$Sticker extends MuseTemplateBean$BaseResource implements ResourceIdProvider {

    @SerializedName("width")
    public int width = 0;//原生宽度
    @SerializedName("height")
    public int height = 0;//原生高度
    @SerializedName("path")
    public String path; // Sticker的路径
    @SerializedName("play_mode")
    public int playMode = 0;
    @SerializedName("muses_res_id")
    public String musesResId;
    @SerializedName("source_type")
    public int sourceType;
    /**
     * Stays true when the key is absent; width, height and playMode stay 0.
     */
    @SerializedName("load_textures_at_once")
    public boolean loadAtOnce = true;

    /**
     * May be null when the JSON has no muses_res_id key.
     */
    @Nullable
    @Override
    public String getResId() {
        return musesResId;
    }

    /**
     * Resource code 6.
     */
    @Override
    public int getResourceType() {
        return 6;
    }
}

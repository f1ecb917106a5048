package com.iqiyi.muses.data.template;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.ResourceIdProvider;

public class MuseTemplateBean$Transition extends MuseTemplateBean$BaseResource implements ResourceIdProvider {

    @SerializedName("effect_id")
    public String effectId;
    @SerializedName("name")
    public String name; // 转场名称
    @SerializedName("path")
    public String path; // 转场路径
    @Deprecated
    @SerializedName("direction")
    public int direction; //转场方向
    @SerializedName("duration")
    public int duration; //转场时长
    /**
     * Stays false when the key is absent.
     */
    @SerializedName("is_overlap")
    public boolean isOverlap; //是否在重叠区域进行转场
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
     * Resource code 3.
     */
    @Override
    public int getResourceType() {
        return 3;
    }
}

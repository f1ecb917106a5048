package com.iqiyi.muses.data.template;

import androidx.annotation.Nullable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.data.adapter.EffectAdapter;
import com.iqiyi.muses.model.ResourceIdProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson reads and writes this type through EffectAdapter rather than its default field mapping.
 */
@JsonAdapter(EffectAdapter.class)
public class MuseTemplateBean$Effect extends MuseTemplateBean$BaseResource implements ResourceIdProvider {
    @SerializedName("effect_id")
    public String effectId;
    @SerializedName("effect_type")
    public int effectType;
    @SerializedName("change_type")
    public int changeType;
    @SerializedName("path")
    public String path;
    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public double value;
    @SerializedName("outer_id")
    public int outerId;
    @SerializedName("property")
    public String property = "";
    @SerializedName("property_extra_res")
    public List<Object> propertyExtraRes;
    @SerializedName("apply_order")
    public int applyOrder;
    /**
     * Stays 2 when the key is absent.
     */
    @SerializedName("apply_target_type")
    public int applyTargetType = 2;
    @SerializedName("muses_res_id")
    public String musesResId;

    @Deprecated
    @SerializedName("track_orders")
    public ArrayList<TrackOrder> trackOrders;

    /**
     * trackOrders is not carried over. propertyExtraRes gets a new list, but its elements are
     * shared with the original.
     */
    public MuseTemplateBean$Effect copy() {
        MuseTemplateBean$Effect copy = new MuseTemplateBean$Effect();
        copy.id = id;
        copy.type = type;
        copy.effectId = effectId;
        copy.effectType = effectType;
        copy.changeType = changeType;
        copy.value = value;
        copy.path = path;
        copy.name = name;
        copy.outerId = outerId;
        copy.property = property;
        if (propertyExtraRes != null) {
            copy.propertyExtraRes = new ArrayList<>(propertyExtraRes);
        }
        copy.applyOrder = applyOrder;
        copy.applyTargetType = applyTargetType;
        copy.musesResId = musesResId;
        return copy;
    }

    /**
     * Only the three filter and effect type strings expose the resource id; every other type
     * yields null.
     */
    @Nullable
    @Override
    public String getResId() {
        if (type.equals("filter") ||
                type.equals("effect_filter") ||
                type.equals("image_effect")) {
            return musesResId;
        }
        return null;
    }

    /**
     * Resource code 4.
     */
    @Override
    public int getResourceType() {
        return 4;
    }

    public static class TrackOrder implements Serializable {
        @SerializedName("x")
        public float x;
        @SerializedName("y")
        public float y;
        @SerializedName("width")
        public float width;
        @SerializedName("height")
        public float height;
        @SerializedName("track_order")
        public String trackOrder;
    }
}

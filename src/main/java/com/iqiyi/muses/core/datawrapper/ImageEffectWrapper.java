/*
 * Gson-mapped holder that fills an integer-keyed map of ImageEffectInfo from the
 * "image_effect_info" JSON key; the map starts empty.
 */
package com.iqiyi.muses.core.datawrapper;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MuseImageEffect;

import java.util.HashMap;
import java.util.Map;

public class ImageEffectWrapper {

    @SerializedName("image_effect_info")
    public Map<Integer, MuseImageEffect.ImageEffectInfo> imageEffectInfos = new HashMap<>();

}

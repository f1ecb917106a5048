/*
 * Gson-mapped holder that fills an integer-keyed ImageInfo2 map from the "overlay_info" JSON key;
 * the map starts empty.
 */
package com.iqiyi.muses.core.datawrapper;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.ImageInfo2;

import java.util.HashMap;
import java.util.Map;

public class OverlayInfoWrapper {

    @SerializedName("overlay_info")
    public Map<Integer, ImageInfo2> overlayInfos = new HashMap<>();

}

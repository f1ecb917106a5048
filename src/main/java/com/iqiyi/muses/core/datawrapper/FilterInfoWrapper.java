/*
 * Gson-mapped holder that fills an integer-keyed FilterInfo map from the "filter_info" JSON key;
 * the map starts empty.
 */
package com.iqiyi.muses.core.datawrapper;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.FilterInfo;

import java.util.HashMap;
import java.util.Map;

public class FilterInfoWrapper {

    @SerializedName("filter_info")
    public Map<Integer, FilterInfo> filterInfos = new HashMap<>();

}

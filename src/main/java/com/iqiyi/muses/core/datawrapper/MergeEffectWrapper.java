/*
 * Gson-mapped holder for one MultiImageEffectInfo under "merge_effect_info", which stays null
 * until it is assigned or parsed.
 */
package com.iqiyi.muses.core.datawrapper;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.MultiImageEffectInfo;

public class MergeEffectWrapper {

    @SerializedName("merge_effect_info")
    public MultiImageEffectInfo mergeEffectInfo = null;

}

/*
 * Gson-mapped holder of AudioInfo entries keyed by integer under "music_info"; the field
 * initializer, not the constructor body, supplies the empty map.
 */
package com.iqiyi.muses.core.datawrapper;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.muses.model.AudioInfo;

import java.util.HashMap;
import java.util.Map;

public class MusicInfoWrapper {

    @SerializedName("music_info")
    public Map<Integer, AudioInfo> musicInfos  = new HashMap<>();

    public MusicInfoWrapper() {
        // the allocated map is discarded
        new HashMap<>();
    }

}

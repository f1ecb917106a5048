package org.teldetix.video.mode;

import java.util.LinkedHashMap;
import java.util.Map;

/** The playing video's stars by id, in the order they were added. */
public class StarInfoMap {
    private final Map<String, StarInfo> map = new LinkedHashMap<>();

    public Map<String, StarInfo> getMap() {
        return map;
    }
}

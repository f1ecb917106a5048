package org.teldetix.video.ivos.template.data.ui.statistic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StatisticHelper {

    /** Each key of the object with its value as a string; an empty map for no object. */
    public static Map<String, String> parseExtendStatistics(JSONObject json) {
        Map<String, String> result = new HashMap<>();
        if (json == null) {
            return result;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            result.put(key, json.optString(key));
        }
        return result;
    }
}

package org.teldetix.video.ivos.template.utils;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class MapUtils {

    /** Takes the entries that cannot be sent as a parameter (an empty key or no value) out of the map. */
    public static void normalize(Map<String, String> map) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                iterator.remove();
            }
        }
    }
}

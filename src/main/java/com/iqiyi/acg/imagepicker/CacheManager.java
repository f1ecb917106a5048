package com.iqiyi.acg.imagepicker;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data too large for an Intent from one picker screen to the next (the grid puts the current
 * folder's items, the preview reads them); a later put under the same key replaces the value.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Object> values = new HashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}

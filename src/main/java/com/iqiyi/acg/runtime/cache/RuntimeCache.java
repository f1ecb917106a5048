package com.iqiyi.acg.runtime.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data kept only while the app runs; the reader and detail screens drop it when they close.
 */
public class RuntimeCache {
    private static final Map<String, Object> DATA = new ConcurrentHashMap<>();

    public static void clearData() {
        DATA.clear();
    }
}

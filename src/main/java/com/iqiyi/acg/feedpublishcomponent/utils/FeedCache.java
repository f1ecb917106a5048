/*
 * Keeps one process-wide wrapper around a private SharedPreferences file. It stores string, int,
 * long and boolean values in batches and reads strings back. The preferences are bound only on the
 * first getInstance call. If that call gets a null context, every later write is skipped and every
 * read returns null.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class FeedCache {

    private static volatile FeedCache instance;
    public static FeedCache getInstance(Context context) {
        // Double-checked locking on the volatile field builds the instance once; the context
        // passed on any later call is ignored.
        if (null == instance) {
            synchronized (FeedCache.class) {
                if (null == instance) {
                    FeedCache cache = new FeedCache();
                    if (null != context) {
                        cache.prefs = context.getSharedPreferences("feed_cache_file", Context.MODE_PRIVATE);
                    }
                    instance = cache;
                }
            }
        }
        return instance;
    }

    public void putAll(CacheEntry... entries) {
        if (null == prefs) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Each put is applied on its own; values of any other type, and null values, are passed
        // over.
        for (CacheEntry entry : entries) {
            if (entry.value instanceof String) {
                editor.putString(entry.key, entry.value.toString()).apply();
            }
            if (entry.value instanceof Integer) {
                editor.putInt(entry.key, Integer.parseInt(entry.value.toString())).apply();
            }
            if (entry.value instanceof Long) {
                editor.putLong(entry.key, Long.parseLong(entry.value.toString())).apply();
            }
            if (entry.value instanceof Boolean) {
                editor.putBoolean(entry.key, Boolean.parseBoolean(entry.value.toString())).apply();
            }
        }
    }

    private SharedPreferences prefs;
    /**
     * Returns null when the key is absent or when no preferences were bound.
     */
    public String getString(String key) {
        return null != prefs ? prefs.getString(key, null) : null;
    }

    public static class CacheEntry {

        String key;
        Object value;

        public CacheEntry(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}

/*
 * Remembers image cache keys so they can be evicted from ImageLoader's memory cache together.
 * register skips empty and duplicate keys, and evictAll evicts and then forgets them.
 */
package com.iqiyi.acg.comic.creader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.imageloader.ImageLoader;

public class RecentImageKeys {
    private static List<String> keys = new CopyOnWriteArrayList<>();

    public static void register(String key) {
        if (TextUtils.isEmpty(key)) return;
        if (keys == null) {
            keys = new CopyOnWriteArrayList<>();
        }

        if (keys.contains(key)) return;
        keys.add(key);
    }

    public static void evictAll() {
        try {
            if (keys != null) {
                // Working from a snapshot leaves any keys registered during eviction in the list
                // for the next call.
                List<String> snapshot = new ArrayList<>(keys);
                for (String key : snapshot) {
                    if (TextUtils.isEmpty(key)) continue;

                    ImageLoader.evictFromMemoryCache(key);
                }
                // If eviction throws partway, the exception is swallowed and no keys are removed.
                keys.removeAll(snapshot);
            }
        } catch (Exception e) {
            // noop
        }
    }
}

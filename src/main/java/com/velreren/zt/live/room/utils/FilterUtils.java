package com.velreren.zt.live.room.utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The vote panel's pictures, each fetched ahead once into the image pipeline's disk cache. */
public final class FilterUtils {
    private static final Set<String> LOADED = new HashSet<>();

    private FilterUtils() {
    }

    public static synchronized boolean contains(String url) {
        return LOADED.contains(url);
    }

    public static void load(List<String> urls) {
        for (String url : urls) {
            synchronized (FilterUtils.class) {
                if (!LOADED.add(url)) {
                    continue;
                }
            }
            ImageUtils.preload(null, url);
        }
    }
}

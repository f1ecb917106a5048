/*
 * Static front for a host-registered DownloadCacheProvider that looks up, checks and removes
 * download cache entries and forwards download QoS error codes. Every method tolerates a missing
 * provider: lookups return null, hasCacheEntry returns false and the two void calls do nothing, so
 * callers must handle null results.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.video.module.download.exbean.DownloadObject;

public class DownloadCacheHelper {
    private static DownloadCacheProvider cacheProvider;

    public static void setDownloadCacheProvider(DownloadCacheProvider provider) {
        cacheProvider = provider;
    }

    @Nullable
    public static DownloadObject getDownloadObject(String type, String id, boolean isValid) {
        return cacheProvider == null ? null : cacheProvider.getDownloadObject(type, id, isValid);
    }

    @Nullable
    public static DownloadObject findDownloadObject(String key, String id) {
        return cacheProvider == null ? null : cacheProvider.findDownloadObject(key, id);
    }

    @Nullable
    public static Object getCachedObject(String key, String id) {
        // The two-argument form asks the provider with isValid set to false.
        return getCachedObject(key, id, false);
    }

    @Nullable
    public static Object getCachedObject(String key, String id, boolean isValid) {
        return cacheProvider == null ? null : cacheProvider.getObjectFromCache(key, id, isValid);
    }

    public static boolean hasCacheEntry(String key, String id) {
        // false when no provider is set, so a missing provider reads as an empty cache.
        return cacheProvider == null ? false : cacheProvider.hasCacheEntry(key, id);
    }

    public static void deliverDownloadQosForErrorCode(String errorCode) {
        if (cacheProvider == null) {
            return;
        }
        cacheProvider.deliverDownloadQosForErrorCode(errorCode);
    }

    /**
     * The key is non-null by annotation only; nothing here checks it before forwarding.
     */
    public static void removeCacheEntry(@NonNull String key) {
        if (cacheProvider == null) {
            return;
        }
        cacheProvider.removeCacheEntry(key);
    }
}

/*
 * Host-implemented download cache that DownloadCacheHelper forwards to. getObjectFromCache carries
 * no nullable annotation, yet the helper returns null for it when no provider is registered.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadCacheProvider {

    @Nullable
    DownloadObject getDownloadObject(String type, String id, boolean isValid);
    void removeCacheEntry(@NonNull String key);
    boolean hasCacheEntry(String key, String id);
    @Nullable
    DownloadObject findDownloadObject(String key, String id);
    Object getObjectFromCache(String key, String id, boolean isValid);
    void deliverDownloadQosForErrorCode(String errorCode);
}

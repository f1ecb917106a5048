/*
 * Caches episodes in memory in a two-level map, keyed first by comic id and then by episode id. A
 * getData for a pair returns the item that the last setData stored for it, or null when nothing
 * was stored.
 */
package com.iqiyi.acg.comic.creader.loader.datahandler.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.comic.creader.loader.datahandler.ICReaderDataHandler;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.HashMap;
import java.util.Map;

public class CReaderDataMemoryHandler implements ICReaderDataHandler {


    /**
     * Outer key is the comic id; the inner map is keyed by episode id.
     */
    private Map<String, Map<String, EpisodeItem>> mCacheEpisodes = new HashMap<>();

    @Override
    public void setData(String comicId, String episodeId, EpisodeItem episodeItem) {
        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId)
            || mCacheEpisodes==null) {
            return;
        }
        Map<String, EpisodeItem> episodeItemMap = mCacheEpisodes.get(comicId);
        // The inner map is created lazily on the first store for a comic.
        if (episodeItemMap == null) {
            episodeItemMap = new HashMap<>();
            mCacheEpisodes.put(comicId, episodeItemMap);
        }
        // Storing the same pair again replaces the earlier item; a stored null reads back exactly
        // like a miss.
        episodeItemMap.put(episodeId, episodeItem);
    }

    @Override
    @Nullable
    public synchronized EpisodeItem getData(@NonNull String comicId, @NonNull String episodeId) {
        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId)
            || mCacheEpisodes==null) {
            return null;
        }
       Map<String, EpisodeItem> map = mCacheEpisodes.get(comicId);
        if (map == null) {
            return null;
        }
        return map.get(episodeId);
    }

}

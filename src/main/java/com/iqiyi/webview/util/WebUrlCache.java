/*
 * Keeps a process-wide singleton with two lazily created maps from normalized URL to PageRecord.
 * getOrCreateSyncEntry uses a ConcurrentHashMap under the instance lock, while getOrCreateEntry
 * uses a plain HashMap without locking. normalizeUrl reduces URLs to scheme, authority and path,
 * so pages that differ only in query or fragment share one record. clearCaches drops both maps,
 * and the getters then return null until an entry is created again.
 */
package com.iqiyi.webview.util;

import org.velreren.basecore.utils.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

import app.webcontainer.ui.record.PageRecord;

public class WebUrlCache {
    private static final WebUrlCache instance = new WebUrlCache();

    public static WebUrlCache getInstance() {
        return instance;
    }

    private ConcurrentHashMap<String , PageRecord> syncCache;
    private HashMap<String , PageRecord> cache;

    private WebUrlCache() {
    }

    /**
     * Repeat calls with equivalent URLs return the same PageRecord; a null or empty URL returns
     * null and does not create the map.
     */
    public synchronized PageRecord getOrCreateSyncEntry(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (syncCache == null) {
            syncCache = new ConcurrentHashMap<>();
        }
        url = normalizeUrl(url);
        if (!syncCache.containsKey(url)) {
            PageRecord record = new PageRecord();
            record.url = url;
            syncCache.put(url, record);
        }
        return syncCache.get(url);
    }
    public PageRecord getOrCreateEntry(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (cache == null) {
            cache = new HashMap<>();
        }
        url = normalizeUrl(url);
        if (!cache.containsKey(url)) {
            PageRecord record = new PageRecord();
            record.url = url;
            cache.put(url, record);
        }
        return cache.get(url);
    }

    public synchronized void clearCaches() {
        syncCache = null;
        cache = null;
    }

    public static String normalizeUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        try {
            URI uri = new URI(url);
            URI normalizedUri = new URI(
                    uri.getScheme(),
                    uri.getAuthority(),
                    uri.getPath(),
                    null, // query
                    null  // fragment
            );
            return normalizedUri.toString();
        } catch (URISyntaxException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return url;
    }

    /**
     * Returns the live map itself, or null before the first entry and after clearCaches; changes
     * made through it affect the cache.
     */
    public ConcurrentHashMap<String , PageRecord> getSyncEntries() {
        return syncCache;
    }
    public HashMap<String, PageRecord> getEntries() {
        return cache;
    }
}

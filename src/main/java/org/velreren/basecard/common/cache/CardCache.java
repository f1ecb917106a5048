package org.velreren.basecard.common.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An adapter's store of entities by key, for as long as the adapter lives; one entity a key.
 */
public class CardCache {

    private final ConcurrentHashMap<String, ICacheEntity> mCache = new ConcurrentHashMap<>();

    /** Keeps the entity under the key, in place of the one kept before; null removes it. */
    public void putCache(String key, ICacheEntity entity) {
        if (key == null) {
            return;
        }
        if (entity == null) {
            mCache.remove(key);
        } else {
            mCache.put(key, entity);
        }
    }

    public ICacheEntity getCache(String key) {
        return key == null ? null : mCache.get(key);
    }

    public ICacheEntity removeCache(String key) {
        return key == null ? null : mCache.remove(key);
    }
}

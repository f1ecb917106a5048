/*
 * Process-wide singleton that backs IMemory with an LruCache keeping up to 1024 entries and
 * evicting the least recently used one first.
 */
package com.iqiyi.acg.api;

import android.util.LruCache;

class MemoryApiImpl implements IMemory {
    private static volatile MemoryApiImpl mInstance;
    private LruCache<String, Object> mCache;

    private MemoryApiImpl() {
        // LruCache counts each entry as size 1 by default, so 1024 is a count of entries, not
        // bytes.
        mCache = new LruCache<>(1024);
    }

    /**
     * Double-checked locking; the volatile field makes the built instance visible to other
     * threads.
     */
    public static IMemory getInstance() {
        if (mInstance == null) {
            synchronized (MemoryApiImpl.class) {
                if (mInstance == null) {
                    mInstance = new MemoryApiImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    public <T> T get(String key) {
        if (key == null) return null;
        Object object = mCache.get(key);
        if (object == null) return null;
        // Unchecked cast: a wrong type shows up as a ClassCastException where the caller assigns
        // the result.
        return (T) object;
    }

    @Override
    public <T> void set(String key, T object) {
        // A null key is ignored, while a null value makes LruCache.put throw.
        if (key != null) mCache.put(key, object);
    }

    @Override
    public void remove(String key) {
        if (key != null) mCache.remove(key);
    }

    @Override
    public void clear() {
        mCache.evictAll();
    }
}

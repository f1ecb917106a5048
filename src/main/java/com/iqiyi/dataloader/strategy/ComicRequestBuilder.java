package com.iqiyi.dataloader.strategy;

/**
 * Builds the LoadStrategy of a comic request. type: 1 cache and network, 2 cache only, 3 network
 * only. By default the answer is kept in memory and in the database and a cached entry is fresh for
 * 30 minutes. Setters return this for chaining; build() copies the current values.
 */
public class ComicRequestBuilder {
    public static final int TYPE_CACHE_AND_NETWORK = 1;
    public static final int TYPE_CACHE_ONLY = 2;
    public static final int TYPE_NETWORK_ONLY = 3;

    private int mType = TYPE_CACHE_AND_NETWORK;
    private boolean mCacheToMemory = true;
    private boolean mCacheToDb = true;
    // 缓存过期阈值（秒）
    private int mCacheExpireThreshold = 30 * 60;

    public static ComicRequestBuilder newBuilder() {
        return new ComicRequestBuilder();
    }

    public static ComicRequestBuilder builder() {
        return new ComicRequestBuilder();
    }

    public static ComicRequestBuilder create() {
        return new ComicRequestBuilder();
    }

    public static ComicRequestBuilder getInstance() {
        return new ComicRequestBuilder();
    }

    public LoadStrategy build() {
        return new LoadStrategy(this);
    }

    public ComicRequestBuilder setType(int type) {
        mType = type;
        return this;
    }

    public ComicRequestBuilder setLoadMode(int type) {
        return setType(type);
    }

    public ComicRequestBuilder setCacheToMemory(boolean cacheToMemory) {
        mCacheToMemory = cacheToMemory;
        return this;
    }

    public ComicRequestBuilder setCacheToDb(boolean cacheToDb) {
        mCacheToDb = cacheToDb;
        return this;
    }

    /**
     * false keeps the answer neither in memory nor in the database.
     */
    public ComicRequestBuilder setUseCache(boolean useCache) {
        mCacheToMemory = useCache;
        mCacheToDb = useCache;
        return this;
    }

    public ComicRequestBuilder setCacheExpireThreshold(int seconds) {
        mCacheExpireThreshold = seconds;
        return this;
    }

    public int getType() {
        return mType;
    }

    public boolean isCacheToMemory() {
        return mCacheToMemory;
    }

    public boolean isCacheToDb() {
        return mCacheToDb;
    }

    public int getCacheExpireThreshold() {
        return mCacheExpireThreshold;
    }
}

/*
 * Collects load settings through chained setters: a type code, flags for caching to memory and to
 * the database, and a cache expiry in seconds. build passes the builder itself to LoadStrategy.
 * The expiry has a getter but no setter here.
 */
package com.iqiyi.dataloader.strategy;

public class LoadStrategyBuilder extends ComicRequestBuilder {

    private int mType = 1;
    private boolean mCacheToMemory = true;
    private boolean mCacheToDB = true;
    // 缓存过期阈值（秒）
    private int mCacheExpireThreshold = 30 * 60;

    public LoadStrategyBuilder() {
        init();
    }

    public static LoadStrategyBuilder newInstance() {
        return new LoadStrategyBuilder();
    }

    /**
     * Restores every field to its default. The constructor calls it, and a later call discards any
     * values set through the setters.
     */
    public void init() {
        mType = 1;
        mCacheToMemory = true;
        mCacheToDB = true;
        mCacheExpireThreshold = 30 * 60;
    }

    public LoadStrategy build() {
        return new LoadStrategy(this);
    }


    public LoadStrategyBuilder setLoadType(int type) {
        mType = type;
        return this;
    }

    public LoadStrategyBuilder setCacheToMemory(boolean cacheToMemory) {
        mCacheToMemory = cacheToMemory;
        return this;
    }

    public LoadStrategyBuilder setCacheToDB(boolean cacheToDB) {
        mCacheToDB = cacheToDB;
        return this;
    }

    public int getType(){
        return mType;
    }

    public boolean isCacheToMemory(){
        return mCacheToMemory;
    }

    public boolean isCacheToDB(){
        return mCacheToDB;
    }

    /**
     * Overrides the parent's differently cased method and returns the same flag as isCacheToDB, so
     * both names always agree.
     */
    @Override
    public boolean isCacheToDb() {
        return mCacheToDB;
    }

    /**
     * With no setter in this class, this stays at 1800 seconds (30 × 60).
     */
    public int getCacheExpireThreshold() {
        return mCacheExpireThreshold;
    }
}

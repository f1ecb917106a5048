/*
 * Holds four loading options copied from a ComicRequestBuilder: a type, memory and database
 * caching flags, and a cache expiry threshold. Getters expose the options, and toString prints all
 * four.
 */
package com.iqiyi.dataloader.strategy;

public class LoadStrategy {
    private int mType = 1;
    private boolean mCacheToMemory = true;
    private boolean mCacheToDB = true;
    private int mCacheExpireThreshold = 1800;

    /**
     * Each primitive value is copied once, so later changes to the builder do not reach this
     * strategy.
     */
    public LoadStrategy(ComicRequestBuilder builder) {
        mType = builder.getType();
        mCacheToMemory = builder.isCacheToMemory();
        mCacheToDB = builder.isCacheToDb();
        mCacheExpireThreshold = builder.getCacheExpireThreshold();
    }

    public int getCacheExpireThreshold() {
        return mCacheExpireThreshold;
    }

    public int getType() {
        return mType;
    }

    public boolean isCacheToDb() {
        return mCacheToDB;
    }

    public boolean isCacheToMemory() {
        return mCacheToMemory;
    }

    @Override
    public String toString() {
        return "LoadStrategy{" +
                "mType=" + mType +
                ", mCacheToMemory=" + mCacheToMemory +
                ", mCacheToDB=" + mCacheToDB +
                ", mCacheExpireThreshold=" + mCacheExpireThreshold +
                '}';
    }

}

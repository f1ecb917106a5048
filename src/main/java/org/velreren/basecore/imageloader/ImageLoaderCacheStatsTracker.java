package org.velreren.basecore.imageloader;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCache;

/**
 * The default impl of ImageCacheStatsTracker.
 */
public class ImageLoaderCacheStatsTracker implements ImageCacheStatsTracker {

    /**
     * Hits pass no data to the legacy no-argument hooks, so a subclass sees a hit only by
     * overriding this method.
     */
    @Override
    public void onBitmapCacheHit(CacheKey key) {
        //Override for custom callback
    }

    public void onBitmapCacheMiss(CacheKey key) {
        // Keyed callbacks forward to the deprecated no-argument methods, so subclasses that still
        // override those keep receiving events.
        onBitmapCacheMiss();
    }

    public void onBitmapCachePut(CacheKey key) {
        onBitmapCachePut();
    }

    public void onDiskCacheGetFail(CacheKey key) {
        onDiskCacheGetFail();
    }

    @Override
    public void onDiskCacheHit(CacheKey key) {
        //Override for custom callback
    }

    public void onDiskCacheMiss(CacheKey key) {
        onDiskCacheMiss();
    }

    /**
     * Disk puts have no legacy hook to forward to.
     */
    public void onDiskCachePut(CacheKey key) {
        //Override for custom callback
    }

    @Override
    public void onMemoryCacheHit(CacheKey key) {
        //Override for custom callback
    }

    public void onMemoryCacheMiss(CacheKey key) {
        onMemoryCacheMiss();
    }

    public void onMemoryCachePut(CacheKey key) {
        onMemoryCachePut();
    }

    @Override
    public void onStagingAreaHit(CacheKey key) {
        //Override for custom callback
    }

    public void onStagingAreaMiss(CacheKey key) {
        onStagingAreaMiss();
    }

    /**
     * Do not use this method.
     * </> Use onBitmapCacheMiss(CacheKey key) instead.
     */
    @Deprecated
    public void onBitmapCacheMiss() {

    }

    /**
     * Do not use this method.
     * </> Use onBitmapCachePut(CacheKey key) instead.
     */
    @Deprecated
    public void onBitmapCachePut() {

    }

    /**
     * Do not use this method.
     * </> Use onDiskCacheMiss(CacheKey key) instead.
     */
    @Deprecated
    public void onDiskCacheMiss() {

    }

    /**
     * Do not use this method.
     * </> Use onDiskCacheGetFail(CacheKey key) instead.
     */
    @Deprecated
    public void onDiskCacheGetFail() {

    }

    /**
     * Do not use this method.
     * </> Use onMemoryCacheMiss(CacheKey key) instead.
     */
    @Deprecated
    public void onMemoryCacheMiss() {

    }

    /**
     * Do not use this method.
     * </> Use onMemoryCachePut(CacheKey key) instead.
     */
    @Deprecated
    public void onMemoryCachePut() {

    }

    /**
     * Do not use this method.
     * </> Use onStagingAreaMiss(CacheKey key) instead.
     */
    @Deprecated
    public void onStagingAreaMiss() {

    }

    /**
     * Do not use this method.
     * </> Use registerBitmapMemoryCache(MemoryCache<?, ?> bitmapMemoryCache) instead.
     */
    @Deprecated
    public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> bitmapMemoryCache) {

    }

    /**
     * This overload does not delegate to the deprecated CountingMemoryCache overload, so
     * overriding only that one receives nothing.
     */
    public void registerBitmapMemoryCache(MemoryCache<?, ?> bitmapMemoryCache) {
        //Override for custom callback
    }

    /**
     * Do not use this method.
     * </> Use registerEncodedMemoryCache(MemoryCache<?, ?> encodedMemoryCache) instead.
     */
    @Deprecated
    public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> encodedMemoryCache) {

    }

    public void registerEncodedMemoryCache(MemoryCache<?, ?> encodedMemoryCache) {
        //Override for custom callback
    }
}

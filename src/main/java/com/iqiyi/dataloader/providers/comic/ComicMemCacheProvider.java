/*
 * Memory tier of the comic cache chain, scoped to one cacheKey, storing detail, catalog and
 * price-limit objects in the shared AcgApiFactory memory cache. Keys are built from a kind prefix
 * plus cacheKey, and those same strings also name the expiry timestamps the database tier
 * refreshes. Detail loading uses the same expired-and-online gate as ComicDBProvider. The
 * price-limit load has no gate. Catalog reads go through loadCatalog, which
 * ComicCompleteCatalogSubscriber uses, and they return catalog.copy() rather than the cached
 * object.
 */
package com.iqiyi.dataloader.providers.comic;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.strategy.CacheStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.CacheExpiryUtils;
import com.iqiyi.dataloader.utils.CacheKeyUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ComicMemCacheProvider implements ComicDataSource {

    /**
     * Package-private so ComicCompleteCatalogSubscriber can build its keys from it.
     */
    String cacheKey;

    public ComicMemCacheProvider(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public Observable<ComicDetailNBean> loadDetail(final CacheStrategy strategy) {
        return Observable.create(new ObservableOnSubscribe<ComicDetailNBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicDetailNBean> emitter) throws Exception {
                // This checks the "comic_detail" timestamp, which ComicDBProvider.saveDetail
                // refreshes; saveDetail here refreshes no timestamp, so memory freshness follows
                // the last database write.
                boolean shouldContinue = CacheExpiryUtils.isExpired(CacheKeyUtils.buildKey("comic_detail", cacheKey), strategy.getExpireTime());
                shouldContinue = shouldContinue && NetUtils.isNetworkAvailable(); // If offline, load from cache any way

                if (shouldContinue) {
                    emitter.onComplete();
                    return;
                }

                String key = CacheKeyUtils.buildKey("comic_detail", cacheKey);
                // The cast assumes only ComicDetailNBean values are stored under this key;
                // saveDetail writes only that type there.
                ComicDetailNBean detail = (ComicDetailNBean) AcgApiFactory.getMemoryCache().get(key);

                if (emitter.isDisposed()) {
                    return;
                }

                if (detail != null) {
                    emitter.onNext(detail);
                }

                emitter.onComplete();
            }
        });
    }

    @Override
    public void saveDetail(ComicDetailNBean detail, CacheStrategy strategy) {
        // Writes only when the strategy allows memory saving; a null strategy saves nothing.
        if (strategy != null && strategy.isSaveToMemory()) {
            String key = CacheKeyUtils.buildKey("comic_detail", cacheKey);
            AcgApiFactory.getMemoryCache().putValue(key, detail);
        }
    }

    @Override
    public void saveCatalog(ComicCatalog catalog, CacheStrategy strategy) {
        if (strategy != null && strategy.isSaveToMemory()) {
            String key = CacheKeyUtils.buildKey("comic_catalog", cacheKey);
            AcgApiFactory.getMemoryCache().putValue(key, catalog);
        }
    }

    /**
     * The parameter shadows the field, so callers choose the key explicitly. It returns null when
     * nothing is cached under that key.
     */
    public ComicCatalog loadCatalog(String cacheKey) {
        String key = CacheKeyUtils.buildKey("comic_catalog", cacheKey);
        ComicCatalog catalog = (ComicCatalog) AcgApiFactory.getMemoryCache().get(key);

        if (catalog == null) {
            return null;
        }
        return catalog.copy();
    }

    @Override
    public void saveEpisodes(List<EpisodeItem> episodes, CacheStrategy strategy) {
    }

    @Override
    public void savePriceLimit(ComicPriceLimitTimeBean priceLimit, CacheStrategy strategy) {
        if (strategy != null && strategy.isSaveToMemory()) {
            String key = CacheKeyUtils.buildKey("comic_benefit_price", cacheKey);
            AcgApiFactory.getMemoryCache().putValue(key, priceLimit);
        }
    }

    /**
     * There is no expiry or network check: it emits whatever price limit is cached, or completes
     * empty when none is.
     */
    public Observable<ComicPriceLimitTimeBean> loadPriceLimit(CacheStrategy strategy) {
        return Observable.create(new ObservableOnSubscribe<ComicPriceLimitTimeBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicPriceLimitTimeBean> emitter) throws Exception {
                String key = CacheKeyUtils.buildKey("comic_benefit_price", cacheKey);
                ComicPriceLimitTimeBean catalog = (ComicPriceLimitTimeBean) AcgApiFactory.getMemoryCache().get(key);

                if (emitter.isDisposed()) {
                    return;
                }
                if (catalog != null) {
                    emitter.onNext(catalog);
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Static, so it is not limited to this instance's cacheKey; it calls clear on the whole shared
     * memory cache.
     */
    public static void clearAll() {
        AcgApiFactory.getMemoryCache().clear();
    }
}

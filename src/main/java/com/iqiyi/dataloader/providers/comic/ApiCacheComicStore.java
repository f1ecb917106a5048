/*
 * Keeps comic detail, catalog and price-limit objects in the shared cache returned by
 * AcgApiFactory.getCache(), each under a key built from a type name and the comic id with
 * AppUserUtils.joinKeys. Reads are cold Observables that run when subscribed and emit at most one
 * value before completing. Writes happen only when the LoadStrategy asks for memory caching.
 * fetchDetail checks expiry against the "comic_detail" timestamp, which this class never updates
 * itself; DatabaseComicStore.saveDetail marks it.
 */
package com.iqiyi.dataloader.providers.comic;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.CacheTimeUtils;
import com.iqiyi.dataloader.utils.AppUserUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * In-memory comic cache layer backed by AcgApiFactory.getCache(). It is the end of the chain and
 * forwards nothing.
 */
public class ApiCacheComicStore implements ComicCacheSink {
    /**
     * Read by every key when a lambda runs, so a setComicId call made before subscribing changes
     * which entry is read.
     */
    private String comicId;

    public ApiCacheComicStore(String comicId) {
        this.comicId = comicId;
    }

    public Observable<ComicDetailNBean> fetchDetail(final LoadStrategy loadStrategy) {
        return Observable.create((ObservableOnSubscribe<ComicDetailNBean>) e -> {
            //缓存过期（或者没有cache）且网络可用时，不读本地缓存，直接去请求
            boolean cacheExpired = CacheTimeUtils.isCacheExpired(AppUserUtils.joinKeys("comic_detail", comicId),
                    loadStrategy.getCacheExpireThreshold());
            // Completing without an item, rather than with an error, lets the stream end normally
            // when the copy is stale.
            if (cacheExpired && NetUtils.isNetworkAvailable()) {
                e.onComplete();
                return;
            }
            // In this class only saveDetail writes under this key, so the cast matches what is
            // stored there.
            ComicDetailNBean detailNBean = (ComicDetailNBean) AcgApiFactory.getCache().get(AppUserUtils.joinKeys("comic_detail", comicId));
            // The cache read happens before this check, so no item or completion reaches a
            // subscriber that has already disposed.
            if (e.isDisposed()) {
                return;
            }
            if (detailNBean != null) {
                e.onNext(detailNBean);
            }
            e.onComplete();
        });
    }


    @Override
    public void saveDetail(ComicDetailNBean detail, LoadStrategy loadStrategy) {
        // A null strategy stores nothing.
        if (loadStrategy != null && loadStrategy.isCacheToMemory()) {
            AcgApiFactory.getCache().put(AppUserUtils.joinKeys("comic_detail", comicId), detail);
        }
    }


    @Override
    public void saveCatalog(ComicCatalog catalog, LoadStrategy loadStrategy) {
        if (loadStrategy != null && loadStrategy.isCacheToMemory()) {
            AcgApiFactory.getCache().put(AppUserUtils.joinKeys("comic_catalog", comicId), catalog);
        }
    }


    @Override
    public void saveEpisodes(List<EpisodeItem> episodes, LoadStrategy loadStrategy) {

    }

    /**
     * Empties the whole shared cache, including entries for every comic and every key type, not
     * only this instance's.
     */
    public static void clearCache() {
        AcgApiFactory.getCache().clear();
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    @Override
    public void savePriceLimit(ComicPriceLimitTimeBean priceLimit, LoadStrategy loadStrategy) {
        if (loadStrategy != null && loadStrategy.isCacheToMemory()) {
            AcgApiFactory.getCache().put(AppUserUtils.joinKeys("comic_benefit_price", comicId), priceLimit);
        }
    }

    /**
     * No expiry check here, so a stored price limit is returned however old it is.
     */
    public Observable<ComicPriceLimitTimeBean> fetchPriceLimit(final LoadStrategy loadStrategy) {
        return Observable.create(e -> {
            ComicPriceLimitTimeBean priceLimit = (ComicPriceLimitTimeBean) AcgApiFactory.getCache().get(AppUserUtils.joinKeys("comic_benefit_price", comicId));
            if (e.isDisposed()) {
                return;
            }
            if (priceLimit != null) {
                e.onNext(priceLimit);
            }
            e.onComplete();
        });
    }

}

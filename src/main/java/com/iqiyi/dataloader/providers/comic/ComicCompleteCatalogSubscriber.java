/*
 * Supplies the memory-cached comic catalog as an RxJava source, but only when the data may be
 * used. If the complete-episode timestamp has expired and the network is up, it completes without
 * emitting so a later source can fetch fresh data. If the timestamp is still fresh, or the device
 * is offline, it reads the catalog from ComicMemCacheProvider. It emits that catalog only when the
 * catalog passes the completeness check, and then completes.
 */
package com.iqiyi.dataloader.providers.comic;

import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.strategy.CacheStrategy;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.utils.CacheExpiryUtils;
import com.iqiyi.dataloader.utils.CacheKeyUtils;
import com.iqiyi.dataloader.utils.DataValidationUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ComicCompleteCatalogSubscriber implements ObservableOnSubscribe<ComicCatalog> {

    final ComicMemCacheProvider cache;
    final CacheStrategy strategy;

    ComicCompleteCatalogSubscriber(ComicMemCacheProvider cache, CacheStrategy strategy) {
        this.cache = cache;
        this.strategy = strategy;
    }

    @Override
    public void subscribe(ObservableEmitter<ComicCatalog> emitter) throws Exception {
        // The freshness check reads the "comic_complete_episode" timestamp, which
        // ComicDBProvider.saveEpisodes refreshes; it does not read the plain catalog timestamp.
        boolean shouldContinue = CacheExpiryUtils.isExpired(CacheKeyUtils.buildKey("comic_complete_episode", cache.cacheKey), strategy.getExpireTime());
        shouldContinue = shouldContinue && NetUtils.isNetworkAvailable(); // If offline, load from cache any way

        if (shouldContinue) {
            emitter.onComplete();
            return;
        }

        // This read returns null when nothing is cached, and otherwise a copy made by
        // catalog.copy().
        ComicCatalog catalog = cache.loadCatalog(cache.cacheKey);

        if (emitter.isDisposed()) {
            return;
        }

        // A null or incomplete catalog is not emitted, so subscribers see an empty completion and
        // can fall through to the next source.
        if (DataValidationUtils.isCatalogComplete(catalog)) {
            emitter.onNext(catalog);
        }

        emitter.onComplete();
    }
}

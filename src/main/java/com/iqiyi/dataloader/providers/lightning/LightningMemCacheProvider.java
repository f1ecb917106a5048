/*
 * Serves a book's catalog, detail and related recommendations from the process-wide memory cache
 * returned by AcgApiFactory.getMemoryCache(). Each method builds a key from a fixed prefix and a
 * book key, casts whatever is stored there to the expected type, and emits it once before
 * completing. A missing entry produces an empty, completed stream. Entries are written by
 * LightningDBProvider and LightningNetworkProvider, so a lookup only hits after one of them has
 * delivered data under the same key.
 */
package com.iqiyi.dataloader.providers.lightning;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.dataloader.utils.lightning.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class LightningMemCacheProvider {
    public LightningMemCacheProvider() {
        /*No-op*/
    }



    public Observable<CatalogBean> getCatalog(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<CatalogBean>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogBean> e) throws Exception {
                String cacheKey = AppUserUtils.joinKeys("lightning_catalog", LightningHelper.getLightningChapterFileName(bookId));
                // A value of another type stored under this key would throw ClassCastException
                // here, which Observable.create delivers as onError.
                CatalogBean catalogBean = (CatalogBean) AcgApiFactory.getMemoryCache()
                        .get(cacheKey);

                // A subscriber that disposed gets no signal at all, including no completion.
                if (e.isDisposed()) {
                    return;
                }
                if (catalogBean != null) {
                    e.onNext(catalogBean);
                }
                // Completion follows both a hit and a miss, so the stream is empty rather than
                // failed when nothing is cached.
                e.onComplete();
            }
        });
    }

    public Observable<BookDetailBean> getBookDetail(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<BookDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<BookDetailBean> e) throws Exception {
                // Uses the same detail key that the database and network providers write.
                String cacheKey = AppUserUtils.joinKeys("lightning_detail", LightningHelper.getLightningChapterFileName(bookId));
                BookDetailBean catalogBean = (BookDetailBean) AcgApiFactory.getMemoryCache()
                        .get(cacheKey);
                if (e.isDisposed()) {
                    return;
                }
                if (catalogBean != null) {
                    e.onNext(catalogBean);
                }
                e.onComplete();
            }
        });
    }

    public Observable<List<RelatedRecommendBean>> getRelatedRecommend(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> e)
                    throws Exception {
                // Uses the raw bookId rather than getBookKey, matching the key
                // LightningNetworkProvider.getRelatedRecommend writes.
                String cacheKey = AppUserUtils.joinKeys("lightning_recommend", bookId);
                // The unchecked cast to a generic List cannot check element types at runtime; a
                // list holding other objects would fail only later, where an element is read as
                // RelatedRecommendBean.
                List<RelatedRecommendBean> recommendBeans =
                        (List<RelatedRecommendBean>) AcgApiFactory.getMemoryCache()
                        .get(cacheKey);
                if (e.isDisposed()) {
                    return;
                }
                if (recommendBeans != null) {
                    e.onNext(recommendBeans);
                }
                e.onComplete();
            }
        });
    }
}

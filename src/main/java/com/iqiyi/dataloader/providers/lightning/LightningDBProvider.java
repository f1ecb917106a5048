/*
 * Reads a book's catalog, detail and related recommendations from the local database, scoped to
 * the current user id and the numeric book id, and exposes each as an Observable. Each method
 * wraps a synchronous database lookup in Observable.create. It emits one converted bean when a row
 * exists and otherwise just completes, so a miss gives an empty stream rather than an error. A
 * doOnNext stage then writes any hit into the shared memory cache under a prefixed book key, which
 * LightningMemCacheProvider can read on the next lookup. The lookup runs on whichever thread
 * subscribes, since no scheduler is applied here.
 */
package com.iqiyi.dataloader.providers.lightning;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.dataloader.utils.lightning.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class LightningDBProvider {
    public LightningDBProvider() {/*No-op*/}


    /**
     * Emits at most one CatalogBean and then completes; a missing row or an empty id gives
     * completion with no item.
     */
    public Observable<CatalogBean> getCatalog(final String bookId) {
        return Observable
                .create(new ObservableOnSubscribe<CatalogBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<CatalogBean> e) throws Exception {
                        // Guards Long.valueOf below. This path completes with no item, so an
                        // empty bookId yields completion only.
                        if (TextUtils.isEmpty(bookId)) {
                            e.onComplete();
                            return;
                        }
                        // Long.valueOf throws NumberFormatException for a non-numeric id such as
                        // "abc"; Observable.create catches exceptions thrown in subscribe and
                        // delivers them as onError.
                        LightningCatalogEntity entity = LightningHelper.getLightningCatalogDB(LightningHelper.getUserId(), Long.valueOf(bookId));
                        // If the subscriber disposed while the query ran, nothing is sent, not
                        // even completion.
                        if (e.isDisposed()) {
                            return;
                        }
                        if (entity != null) {
                            e.onNext(CatalogBean.fromDBEntity(entity));
                        }
                        // Completion is sent whether or not a row was found, so a miss is an empty
                        // stream that operators such as switchIfEmpty can detect.
                        e.onComplete();
                    }
                })
                .doOnNext(new Consumer<CatalogBean>() {
                    @Override
                    public void accept(CatalogBean catalogBean) throws Exception {
                        // Same key that LightningMemCacheProvider.getCatalog reads, so a database hit
                        // serves later memory-cache lookups.
                        String cacheKey = AppUserUtils.joinKeys("lightning_catalog", LightningHelper.getLightningChapterFileName(bookId));
                        // doOnNext runs before the item reaches the downstream observer, so the
                        // cache already holds the bean when the subscriber receives it.
                        AcgApiFactory.getMemoryCache()
                                .put(cacheKey, catalogBean);
                    }
                });
    }

    /**
     * Unlike getCatalog there is no empty-id check here, so an empty bookId reaches Long.valueOf,
     * throws, and the stream ends in onError instead of completing empty.
     */
    public Observable<BookDetailBean> getBookDetail(final String bookId) {
        return Observable
                .create(new ObservableOnSubscribe<BookDetailBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<BookDetailBean> e) throws Exception {

                        LightningDetailEntity entity = LightningHelper.getLightningDetailDB(LightningHelper.getUserId(), Long.valueOf(bookId));
                        // A disposed subscriber gets no signal after the query returns.
                        if (e.isDisposed()) {
                            return;
                        }
                        if (entity != null) {
                            e.onNext(BookDetailBean.fromDBEntity(entity));
                        }
                        e.onComplete();
                    }
                })
                .doOnNext(new Consumer<BookDetailBean>() {
                    @Override
                    public void accept(BookDetailBean detailBean) throws Exception {
                        // Same key pattern that LightningNetworkProvider.getBookDetail writes and
                        // LightningMemCacheProvider.getBookDetail reads.
                        String cacheKey = AppUserUtils.joinKeys("lightning_detail", LightningHelper.getLightningChapterFileName(bookId));
                        AcgApiFactory.getMemoryCache()
                                .put(cacheKey, detailBean);
                    }
                });
    }

    /**
     * Emits the stored recommendation list converted by RelatedRecommendBean.fromDBEntity, or
     * completes empty when no entity is stored; a non-numeric bookId ends in onError as in
     * getBookDetail.
     */
    public Observable<List<RelatedRecommendBean>> getRelatedRecommend(final String bookId) {
        return Observable
                .create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> e)
                            throws Exception {
                        LightningRecommendEntity recommendEntity =
                                LightningHelper.getLightningRecommendDB(LightningHelper.getUserId(), Long.valueOf(bookId));
                        if (e.isDisposed()) {
                            return;
                        }
                        if (recommendEntity != null) {
                            List<RelatedRecommendBean> relatedRecommendBeans =
                                    RelatedRecommendBean.fromDBEntity(recommendEntity);
                            e.onNext(relatedRecommendBeans);
                        }
                        // Reached on both the hit and the miss path, so subscribers always see
                        // completion unless disposed or failed.
                        e.onComplete();
                    }
                })
                .doOnNext(new Consumer<List<RelatedRecommendBean>>() {
                    @Override
                    public void accept(List<RelatedRecommendBean> relatedRecommendBeen) throws Exception {
                        String cacheKey = AppUserUtils.joinKeys("lightning_recommend", LightningHelper.getLightningChapterFileName(bookId));
                        AcgApiFactory.getMemoryCache()
                                .put(cacheKey, relatedRecommendBeen);
                    }
                });
    }
}

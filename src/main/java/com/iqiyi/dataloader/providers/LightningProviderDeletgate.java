/*
 * Serves light-reading book data (catalog, book detail and related recommendations) by layering
 * three providers. The memory cache and the database are read in that order, and only the first
 * hit is kept. The network result is merged in beside it, so a caller may get a cached value and
 * then a fresh one. Placeholders are filtered out and equal repeats dropped, and the catalog and
 * detail streams fail with "no data" when nothing is left. The class can also clear a cached
 * catalog and pre-download the chapter the reading history points to, if the user may read it.
 */
package com.iqiyi.dataloader.providers;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.dataloader.providers.lightning.LightningDBProvider;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.dataloader.providers.lightning.LightningMemCacheProvider;
import com.iqiyi.dataloader.providers.lightning.LightningNetworkProvider;
import com.iqiyi.dataloader.utils.lightning.BookDownloadUtil;
import com.iqiyi.dataloader.utils.lightning.LightningFiles;
import com.iqiyi.dataloader.utils.lightning.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 轻阅读数据缓存策略
 */

public class LightningProviderDeletgate {
    private static final String TAG = LightningProviderDeletgate.class.getSimpleName();

    private LightningNetworkProvider networkProvider; //网络缓存策略

    private LightningDBProvider dbProvider; //数据库缓存策略

    private LightningMemCacheProvider memCacheProvider; //内存缓存策略

    private Context context;

    /**
     * Each delegate owns its own provider instances; the context is kept for the file paths and
     * history lookups in preloadChapter.
     */
    public LightningProviderDeletgate(Context context) {
        this.context = context;
        networkProvider = new LightningNetworkProvider();
        dbProvider = new LightningDBProvider();
        memCacheProvider = new LightningMemCacheProvider();
    }

    /**
     * The synchronized lock is held only while the Observable chain is built; subscription and
     * emission happen later, outside it.
     */
    public synchronized Observable<CatalogBean> getCatalog(String bookId) {
        // first() keeps only the earliest emission of memory-then-database, or a new CatalogBean
        // when both complete empty; the network result is merged in and emits on its own, so a
        // memory hit plus a server reply gives up to two items.
        return memCacheProvider.getCatalog(bookId)
                .concatWith(dbProvider.getCatalog(bookId))
                .first(new CatalogBean())
                .toObservable()
                .mergeWith(networkProvider.getCatalog(bookId))
                .filter(new Predicate<CatalogBean>() {
                    @Override
                    public boolean test(CatalogBean getCatalogBean) throws Exception {
                        // Drops any bean whose volumes list is null, so a placeholder without
                        // volumes never reaches the caller.
                        return getCatalogBean.volumes != null;
                    }
                })
                .distinct()
                .switchIfEmpty(new Observable<CatalogBean>() {
                    @Override
                    protected void subscribeActual(Observer<? super CatalogBean> observer) {
                        // Reached only when no bean passed the filter; an empty result becomes an
                        // error the subscriber must handle.
                        observer.onError(new Exception("no data"));
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Same layering as getCatalog, but a bean counts as data only when its bookId is non-zero.
     */
    public synchronized Observable<BookDetailBean> getBookDetail(String bookId) {
        return memCacheProvider.getBookDetail(bookId)
                .concatWith(dbProvider.getBookDetail(bookId))
                .first(new BookDetailBean())
                .toObservable()
                .mergeWith(networkProvider.getBookDetail(bookId))
                .filter(new Predicate<BookDetailBean>() {
                    @Override
                    public boolean test(BookDetailBean getBookDetailBean) throws Exception {
                        return getBookDetailBean.bookId != 0;
                    }
                })
                .distinct()
                .switchIfEmpty(new Observable<BookDetailBean>() {
                    @Override
                    protected void subscribeActual(Observer<? super BookDetailBean> observer) {
                        observer.onError(new Exception("no data"));
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /** The server's detail alone, past the caches (the network provider refreshes them). */
    public Observable<BookDetailBean> getDetailFromNet(String bookId) {
        return networkProvider.getBookDetail(bookId);
    }

    /** The server's catalog alone, past the caches (the network provider refreshes them). */
    public Observable<CatalogBean> getCatalogFromNet(String bookId) {
        return networkProvider.getCatalog(bookId);
    }

    /** Drops the book's cached catalog from memory and the database, so the next read asks the server. */
    public void deleteCatalog(String bookId) {
        // The memory key joins the "lightning_catalog" prefix with the file name built from the
        // book id; the database row is keyed by current user id and numeric book id, so a
        // non-numeric bookId throws NumberFormatException here.
        AcgApiFactory.getMemoryCache().remove(AppUserUtils.joinKeys("lightning_catalog", LightningHelper.getLightningChapterFileName(bookId)));
        LightningHelper.deleteLightningCatalogDB(LightningHelper.getUserId(), Long.valueOf(bookId));
    }

    /**
     * Unlike catalog and detail, the empty-list filter applies only to the cached result before
     * the merge; the network list passes unfiltered and there is no "no data" error, so the stream
     * may complete with nothing.
     */
    public synchronized Observable<List<RelatedRecommendBean>> getRelatedRecommend(String bookId) {
         return memCacheProvider.getRelatedRecommend(bookId)
                .concatWith(dbProvider.getRelatedRecommend(bookId))
                .first(new ArrayList<RelatedRecommendBean>())
                .toObservable()
                .filter(new Predicate<List<RelatedRecommendBean>>() {
                    @Override
                    public boolean test(List<RelatedRecommendBean> relatedRecommendBeans) throws Exception {
                        return !CollectionUtils.isEmpty(relatedRecommendBeans);
                    }
                })
                .mergeWith(networkProvider.getRelatedRecommend(bookId));
    }

    /**
     * Picks the chapter to pre-download from the reading history, defaulting to index 0, and
     * downloads it into the user's book directory only when the access checks pass; each skip is
     * logged, not thrown.
     */
    public void preloadChapter(String bookId, CatalogBean catalog) {
        BookEventModel.BookStore.Book book = catalog.toBook(Long.valueOf(bookId));
        BookDownloadUtil.setDownloadDir(LightningFiles.getUserBooksDir(context, LightningHelper.getUserId()));

        List<Chapter> chapters = LightningHelper.flattenChapters(Long.valueOf(bookId), catalog.license, book.volumeList);
        AcgHistoryItemData historyItemData = LightningHelper.queryHistoryItem(context, bookId);

        int defaultPosition = 0;
        if (historyItemData != null && !TextUtils.isEmpty(historyItemData.currentChapterId) && book.volumeList != null) {
            long currentChapterId = Long.valueOf(historyItemData.currentChapterId);
            defaultPosition = LightningHelper.indexOfChapter(chapters, currentChapterId, 0);
        }

        // Guards get(): an empty catalog gives size 0 and defaultPosition 0, so 0 >= 0 skips the
        // preload instead of throwing.
        if (defaultPosition >= chapters.size()) {
            AcgLog2.warn(TAG, "get default chapter failed, skip pre load chapter");
            return ; //获取默认阅读章节失败，直接跳过预下载
        }

        Chapter defaultPositionChapter = chapters.get(defaultPosition);

        if (UserInfoModule.isLogin()) {
            // A logged-in user qualifies if the chapter is free or paid for, if the book grants
            // member rights and the user has the monthly membership, or if both book and user have
            // general auth.
            if (defaultPositionChapter.free || defaultPositionChapter.payed
                    || (book.memberRights == 1 && UserInfoModule.hasMonthlyMemberLegacy())
                    || (book.hasGeneralAuth == 1 && UserInfoModule.isGeneralAuth())) {
                LightningFiles.preDownloadChapter(context, Long.valueOf(bookId), defaultPositionChapter);
            } else {
                AcgLog2.warn(TAG, "default chapter not payed, skip pre load chapter");
                /** 登录了，但默认阅读章节需要支付购买,则跳过预下载. */
            }
        } else {
            // Without login only free chapters or the general-auth case qualify; payment and
            // membership are not checked.
            if (defaultPositionChapter.free || (book.hasGeneralAuth == 1 && UserInfoModule.isGeneralAuth())) {
                LightningFiles.preDownloadChapter(context, Long.valueOf(bookId), defaultPositionChapter);
            } else {
                AcgLog2.warn(TAG, "default chapter is not free and user not login, skip pre load chapter");
            }
        }
    }
}

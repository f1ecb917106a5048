/*
 * Fetches a book's catalog, detail and related recommendations from the server and, on success,
 * stores each result in the local database and the memory cache so LightningDBProvider and
 * LightningMemCacheProvider can serve it later. Catalog and detail go through
 * AcgHttpUtil.callForData on the BookApi client. Their failures are reported to DiscontinueMonitor
 * when they are an ApiException and then replaced by an empty bean, so those two streams never end
 * in error. Recommendations use a blocking Retrofit call on ComicApi inside Observable.create, and
 * those failures do reach subscribers as onError. Both API clients are built once in the
 * constructor and shared by every call.
 */
package com.iqiyi.dataloader.providers.lightning;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.discontinue.DiscontinueMonitor;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.lightning.BookApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.dataloader.utils.lightning.LightningHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class LightningNetworkProvider {
    /**
     * Client for catalog and detail requests, created with the player secret from
     * PlayerConfigHelper.
     */
    private BookApi lightningApi;
    /**
     * Client for related recommendations, created with the player core id.
     */
    private ComicApi recommendApi;

    public LightningNetworkProvider() {
        lightningApi = AcgApiFactory.createApi(BookApi.class, PlayerConfigHelper.getPlayerSecret());
        recommendApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }


    /**
     * The chain ends in onErrorReturnItem(new CatalogBean()), which comes after doOnNext, so a
     * failure yields a fresh empty bean that is neither persisted nor cached.
     */
    public Observable<CatalogBean> getCatalog(final String bookId) {
        final Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        // putAll runs after bookId is set, so a common parameter also named bookId would overwrite
        // it.
        param.putAll(LightningHelper.getCommonParams());

        return AcgHttpUtil
                .<CatalogBean>callForData(lightningApi.getBookCatalog(param))
                .doOnNext(new Consumer<CatalogBean>() {
                    @Override
                    public void accept(CatalogBean catalogBean) throws Exception {
                        // The database insert comes before the memory-cache put; if
                        // Long.valueOf(bookId) throws here, the cache write is skipped and the
                        // error is turned into the empty fallback bean.
                        LightningHelper.insertLightningCatalogDB(catalogBean
                                .toDBEntity(LightningHelper.getUserId(), Long.valueOf(bookId)));
                        String cacheKey = AppUserUtils.joinKeys("lightning_catalog", LightningHelper.getLightningChapterFileName(bookId));
                        AcgApiFactory.getMemoryCache()
                                .put(cacheKey, catalogBean);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only ApiException failures are forwarded to DiscontinueMonitor, with
                        // their error code and message; other throwables go straight to the
                        // fallback.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            DiscontinueMonitor.getInstance()
                                    .dispatchDiscontinued(bookId, exception.getErrorCode(),
                                            exception.getMessage());
                        }
                    }
                })
                .onErrorReturnItem(new CatalogBean());
    }

    /**
     * Same request, persist, report and fallback flow as getCatalog, ending in an empty
     * BookDetailBean on any failure.
     */
    public Observable<BookDetailBean> getBookDetail(final String bookId) {
        final Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.putAll(LightningHelper.getCommonParams());

        return AcgHttpUtil
                .<BookDetailBean>callForData(lightningApi.getBookDetail(param))
                .doOnNext(new Consumer<BookDetailBean>() {
                    @Override
                    public void accept(BookDetailBean detailBean) throws Exception {
                        // toDBEntity gets only the user id here, while the catalog conversion also
                        // takes Long.valueOf(bookId).
                        LightningHelper.insertLightningDetailDB(detailBean
                                .toDBEntity(LightningHelper.getUserId()));
                        String cacheKey = AppUserUtils.joinKeys("lightning_detail", LightningHelper.getLightningChapterFileName(bookId));
                        AcgApiFactory.getMemoryCache()
                                .put(cacheKey, detailBean);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            DiscontinueMonitor.getInstance()
                                    .dispatchDiscontinued(bookId, exception.getErrorCode(),
                                            exception.getMessage());
                        }
                    }
                })
                .onErrorReturnItem(new BookDetailBean());
    }

    public Observable<List<RelatedRecommendBean>> getRelatedRecommend(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<List<RelatedRecommendBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RelatedRecommendBean>> e)
                    throws Exception {
                Response<CartoonServerBean<List<RelatedRecommendBean>>> response;
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("id", bookId);
                // Asks the server for 3 related items.
                paramMap.put("size", "3");
                paramMap.putAll(LightningHelper.getCommonParams());
                try {
                    // execute() blocks the subscribing thread until the response arrives.
                    response = recommendApi.getRelatedRecommend(paramMap)
                            .execute();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // The caught exception is printed and replaced by a bare Throwable with no
                    // message or cause.
                    e.onError(new Throwable());
                    return;
                }
                if (e.isDisposed()) {
                    return;
                }
                // Success needs HTTP 200, a body whose code equals "A00000" and non-null data;
                // anything else becomes onError.
                if (response != null && response.code() == 200 && response.body() != null && TextUtils
                        .equals(response.body().code, "A00000") && response.body().data != null) {
                    e.onNext(response.body().data);
                } else {
                    e.onError(new Throwable());
                }
                // The emitter ignores this onComplete after onError, so only the success path
                // actually completes.
                e.onComplete();
            }
        }).doOnNext(new Consumer<List<RelatedRecommendBean>>() {
            @Override
            public void accept(List<RelatedRecommendBean> relatedRecommendBeens) throws Exception {
                // Persisting comes first; the same list is then put in the memory cache.
                LightningHelper.insertLightningRecommendDB(
                        RelatedRecommendBean.toRecommendEntity(relatedRecommendBeens, LightningHelper.getUserId(),
                                Long.valueOf(bookId)));
                // Keyed by the raw bookId, which is the key LightningMemCacheProvider.getRelatedRecommend reads.
                String cacheKey = AppUserUtils.joinKeys("lightning_recommend", bookId);
                AcgApiFactory.getMemoryCache()
                        .put(cacheKey, relatedRecommendBeens);
            }
        });
    }
}

/*
 * Loads a comic's detail, catalog, time-limited price and episode batches over the network. Each
 * request is a blocking Retrofit call inside an RxJava Observable, and results are handed on to
 * two ComicCacheSink listeners. The full catalog is fetched page by page with an episode-id
 * cursor, the pages are merged with de-duplication by episode id, and the result is converted to a
 * ComicCatalog; if nothing usable comes back, getCatalog falls back to a local lookup. Most
 * requests read the shared comicId field when they are subscribed, so a setComicId call affects
 * only later subscriptions. After the network work, each Observable stops without emitting if it
 * was disposed.
 */
package com.iqiyi.dataloader.providers.comic;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.discontinue.DiscontinueMonitor;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.FunInfoTipsCache;
import com.iqiyi.dataloader.strategy.ComicRequestBuilder;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.utils.ComicCatalogUtils;
import com.iqiyi.dataloader.utils.DataTypeConverter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Also implements ComicCacheSink itself, so callers can save through it. Each save method applies
 * its own rule for which of the two listeners receive the data and in what order.
 */
public class ComicNetworkProvider implements ComicCacheSink {
    private static final String TAG = "ComicNetworkProvider";

    private final ComicApi comicApi;
    private Context context;

    private String comicId;
    private ComicCacheSink primaryListener;
    private ComicCacheSink secondaryListener;

    public ComicNetworkProvider(Context context, ComicApi comicApi, String comicId, ComicCacheSink primaryListener, ComicCacheSink secondaryListener) {
        this.context = context;
        this.comicApi = comicApi;
        this.comicId = comicId;
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
    }

    /**
     * Builds the full catalog with up to three attempts at the paged fetch. The first page starts
     * with no cursor, index 0, page size 30 and order 2, and totalCount -1 means the total is not
     * yet known. The result completes empty on failure so that getCatalog can switch to its
     * fallback.
     */
    private Observable<ComicCatalog> loadAllCatalog(final LoadStrategy loadStrategy) {
        AcgLog2.warn(TAG, "ComicNetworkProvider.doGetAllCatalog(), strategy = " + loadStrategy);
        return Observable.create((ObservableEmitter<ComicCatalog> emitter) -> {

            long startTime = System.nanoTime();

            List<ComicPagedCatalogNBean> pagedCatalogList = null;
            int count = 0;
            // fetchAllPagedCatalog throws if any page fails, so one bad page throws away the whole
            // attempt. Retrying stops early once the emitter is disposed or the network is gone.
            do {
                try {
                    AcgLog2.warn(TAG, "ComicNetworkProvider.doGetAllPagedCatalog(), count = " + count);
                    count++;
                    pagedCatalogList = fetchAllPagedCatalog(emitter, -1, "", 0, 30, 2);
                } catch (Exception t) {
                    AcgLog2.logThrowable(TAG, t);
                }
            } while (pagedCatalogList == null && count < 3 && !emitter.isDisposed() && NetUtils.isNetworkAvailable(context));

            if (pagedCatalogList != null) {
                AcgLog2.warn(TAG, "ComicNetworkProvider.doGetAllCatalog().subscribe(), pagedCatalogList.size() = " + pagedCatalogList.size());
            }
            if (emitter.isDisposed()) {
                // 获取目录时取消了, 不再继续
                AcgLog2.warn(TAG, "getAllCatalogFromNet Disposed after doGetAllPagedCatalog");
                return;
            }

            // nanoTime gives nanoseconds, so dividing by 1,000,000 logs milliseconds, e.g.
            // 250,000,000 ns is logged as 250.
            long costTime = System.nanoTime() - startTime;
            AcgLog2.warn(TAG, "getAllCatalogFromNet costTime = " + costTime / 1000000);

            ComicPagedCatalogNBean catalogResponse = null;
            ComicCatalog comicCatalog = null;
            if (pagedCatalogList != null) {
                startTime = System.nanoTime();
                catalogResponse = mergeCatalogPages(pagedCatalogList);
                costTime = System.nanoTime() - startTime;
                AcgLog2.warn(TAG, "getMergedAllCatalog costTime = " + costTime / 1000000);
            }
            if (catalogResponse != null) {
                startTime = System.nanoTime();
                comicCatalog = DataTypeConverter.CatalogConverter.toComicCatalog(catalogResponse, comicId);
                costTime = System.nanoTime() - startTime;
                AcgLog2.warn(TAG, "getConvertedAllCatalog costTime = " + costTime / 1000000);
            }

            if (emitter.isDisposed()) {
                // 获取目录时取消了, 不再继续
                AcgLog2.warn(TAG, "getAllCatalogFromNet Disposed after All");
                return;
            }

            // A null catalog or one with no episodes completes without an item, which is what
            // triggers switchIfEmpty in getCatalog.
            if (ComicCatalogUtils.hasEpisodes(comicCatalog)) {
                emitter.onNext(comicCatalog);
            } else {
                AcgLog2.warn(TAG, "getAllCatalogFromNet failed");
            }
            emitter.onComplete();
        }).doOnNext(catalog -> {
            // Calls the listeners directly rather than through saveCatalog, so the strategy's
            // cache flags are not checked here and both listeners must be non-null.
            primaryListener.saveCatalog(catalog, loadStrategy);
            // Collects the episodes with authStatus 3 or memberOnlyStatus 2. Their ids go to the
            // comic DAO in batches of 50, e.g. 120 ids become calls with 50, 50 and 20, before the
            // secondary listener is saved.
            List<EpisodeItem> viewOrPayContens = CollectionUtils.filter(catalog.episodeItemList, it -> it.authStatus == 3 || it.memberOnlyStatus == 2);

            if (!CollectionUtils.isEmpty(viewOrPayContens)) {
                // 按 50 个一批处理章节 ID
                List<String> allIds = CollectionUtils.map(viewOrPayContens, it -> it.episodeId);
                CollectionUtils.forEachBatch(allIds, 50, CartoonDatabaseManager.getInstance().getComicDao()::processEpisodeIds);
            }

            secondaryListener.saveCatalog(catalog, loadStrategy);
        });
    }

    /**
     * Fetches the brief detail with up to three attempts, pausing 100 ms after each attempt that
     * produced no body or no data. It emits the data only when present and saves it through
     * saveDetail.
     */
    public Observable<ComicDetailNBean> getComicDetail(final LoadStrategy loadStrategy) {
        return Observable.create((ObservableEmitter<ComicDetailNBean> emitter) -> {
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            params.put("comicId", comicId);
            params.put("brief", "true");

            ComicServerBean<ComicDetailNBean> comicDetailAPIResponse = null;
            for (int i = 0; i < 3; i++) {
                try {
                    Response<ComicServerBean<ComicDetailNBean>> response = comicApi.getComicDetail(params)
                            .execute();
                    if (response != null && response.isSuccessful()) {
                        comicDetailAPIResponse = response.body();
                    }
                } catch (Exception t) {
                    AcgLog2.logThrowable(TAG, t);
                }
                // An attempt that got an HTTP error, threw, or got a body without data counts as
                // failed; only a body with data ends the loop early.
                if (comicDetailAPIResponse == null || comicDetailAPIResponse.data == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    continue;
                }
                break;
            }
            if (emitter.isDisposed()) {
                // 获取动漫详情时取消了, 不再继续
                return;
            }
            if (comicDetailAPIResponse != null) {
                // Discontinuation is reported for any body received, even one without data.
                DiscontinueMonitor.getInstance().dispatchDiscontinued(comicId, comicDetailAPIResponse.code, comicDetailAPIResponse.msg);
            }
            if (comicDetailAPIResponse != null && comicDetailAPIResponse.data != null) {
                emitter.onNext(comicDetailAPIResponse.data);
            }
            emitter.onComplete();
        }).doOnNext(data -> saveDetail(data, loadStrategy));
    }

    /**
     * Forwards to the secondary listener first, then the primary, skipping null listeners; the
     * strategy flags are not checked here.
     */
    @Override
    public void saveDetail(ComicDetailNBean data, LoadStrategy loadStrategy) {
        if (secondaryListener != null) {
            secondaryListener.saveDetail(data, loadStrategy);
        }
        if (primaryListener != null) {
            primaryListener.saveDetail(data, loadStrategy);
        }
    }


    /**
     * Uses the first page as the base and mutates it in place, appending each later page's
     * episodes whose id has not been seen. The set holds ids from later pages only. Example: pages
     * [a,b], [c,d], [d,e] merge to a,b,c,d,e with count 5. The list must be non-empty;
     * fetchAllPagedCatalog always returns at least one page when it does not throw.
     */
    private ComicPagedCatalogNBean mergeCatalogPages(List<ComicPagedCatalogNBean> pagedCatalogList) {
        ComicPagedCatalogNBean mergedCatalogPage = pagedCatalogList.get(0);
        Set<String> episodeSet = new HashSet<>();
        for (int i = 1; i < pagedCatalogList.size(); i++) {
            ComicPagedCatalogNBean pagedCatalogBean =
                    pagedCatalogList.get(i);
            if (!CollectionUtils.isEmpty(pagedCatalogBean.allCatalog.comicEpisodes)) {
                for (int j = 0; j < pagedCatalogBean.allCatalog.comicEpisodes.size(); j++) {
                    ComicPagedCatalogNBean.ComicEpisode episode = pagedCatalogBean.allCatalog.comicEpisodes.get(j);
                    if (!episodeSet.contains(episode.episodeId)) {
                        episodeSet.add(episode.episodeId);
                        mergedCatalogPage.allCatalog.comicEpisodes.add(episode);
                    }
                }
            }
        }

        // Recomputes the count from the merged list so that it matches what was actually
        // collected, not the server's value.
        mergedCatalogPage.allCatalog.comicEpisodeCount = mergedCatalogPage.allCatalog.comicEpisodes.size();
        return mergedCatalogPage;
    }

    /** The paged catalog request's parameters (views/comicCatalog). */
    public static Map<String, String> pagedCatalogParams(String comicId, String episodeId, int episodeIndex, int size, int order) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", comicId);
        // The episode id is left out when it is null or empty. The first page passes "" so that
        // only the index positions it.
        if (!TextUtils.isEmpty(episodeId)) {
            params.put("episodeId", episodeId);
        }
        params.put("episodeIndex", String.valueOf(episodeIndex));
        params.put("order", String.valueOf(order));
        params.put("size", String.valueOf(size));
        return params;
    }

    /**
     * Returns null without network or on any failure. Non-null data always has allCatalog with at
     * least one episode, which lets callers index episodes.get(0) without checks.
     */
    private ComicPagedCatalogNBean fetchPagedCatalog(String comicId, String episodeId, int episodeIndex, int size, int order) {
        if (!NetUtils.isNetworkAvailable(context)) {
            return null;
        }
        Response<ComicServerBean<ComicPagedCatalogNBean>> response = null;
        Map<String, String> params = pagedCatalogParams(comicId, episodeId, episodeIndex, size, order);

        try {
            response = comicApi.getComicCatalog(params).execute();
        } catch (Exception t) {
            AcgLog2.logThrowable(TAG, t);
        }
        // Reports the body's code and message to the discontinuation monitor whenever a body
        // exists, before the success code is checked.
        if (response != null && response.body() != null) {
            DiscontinueMonitor.getInstance().dispatchDiscontinued(comicId, response.body().code, response.body().msg);
        }
        // A successful result needs all of these: HTTP success, server code "A00000", data,
        // allCatalog and a non-empty episode list.
        if (response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code)
                && response.body().data != null
                && response.body().data.allCatalog != null
                && !CollectionUtils.isEmpty(response.body().data.allCatalog.comicEpisodes)) {
            return response.body().data;
        } else {
            String msg = "doGetPagedCatalog(" + comicId + "_" + episodeId + "_" + episodeIndex + "_" + size + ")" +
                    ".failed()";
            if (response == null) {
                // 响应失败
                msg += "catalogResponse = null";
            } else if (!response.isSuccessful()) {
                // HTTP响应失败
                msg += "catalogResponse.isSuccessful() = false" + "catalogResponse.code = " + response.code();
            } else {
                // 响应数据为空
                msg += "catalogResponse.body() :" + response.body();
            }
            AcgLog2.verbose(TAG, msg);
            return null;
        }
    }

    /**
     * Network first. If that completes empty, the fallback emits the catalog from getLocalCatalog
     * only when it has episodes, and otherwise completes empty.
     */
    public Observable<ComicCatalog> getCatalog(LoadStrategy loadStrategy) {
        return loadAllCatalog(loadStrategy)
                .switchIfEmpty(new Observable<ComicCatalog>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicCatalog> observer) {
                        ComicCatalog cached = getLocalCatalog(comicId);
                        if (ComicCatalogUtils.hasEpisodes(cached)) {
                            observer.onNext(cached);
                        }
                        observer.onComplete();
                    }
                });
    }

    /**
     * 分段获取全本漫画目录
     */
    private List<ComicPagedCatalogNBean> fetchAllPagedCatalog(ObservableEmitter<ComicCatalog> emitter, int totalCount, String startEpisodeId,
                                                              int startEpisodeIndex, int size, int order) throws Exception {
        AcgLog2.warn(TAG, "ComicNetworkProvider.doGetAllPagedCatalog(), totalCount = " + totalCount
                + ", startEpisodeId = " + startEpisodeId + ", startEpisodeIndex = " + startEpisodeIndex + ", size = " + size);
        List<ComicPagedCatalogNBean> pagedCatalogList = new ArrayList<>();
        // Once the total is known, a start index beyond it ends the recursion with an empty list,
        // e.g. totalCount 100 and startEpisodeIndex 120 return nothing.
        if (totalCount > 0 && startEpisodeIndex > totalCount) {
            return pagedCatalogList;
        }

        ComicPagedCatalogNBean catalogBean = fetchPagedCatalog(comicId, startEpisodeId, startEpisodeIndex, size, order);
        // Throwing, rather than returning a partial list, makes loadAllCatalog discard the attempt
        // and retry.
        if (catalogBean == null
                || emitter.isDisposed()) {
            // 获取目录失败或已取消, 不再继续
            throw new Exception(TAG + " doGetAllPagedCatalog failed => " + comicId + " : " + startEpisodeId + " : " + startEpisodeIndex + " : " + order);
        } else {
            List<ComicPagedCatalogNBean.ComicEpisode> episodes = catalogBean.allCatalog.comicEpisodes;
            ComicPagedCatalogNBean.ComicEpisode startEpisode = episodes.get(0);
            // The last episode is captured before any removal so that it can serve as the next
            // page's cursor.
            ComicPagedCatalogNBean.ComicEpisode endEpisode = episodes.get(episodes.size() - 1);
            // When the page starts with the cursor episode, which the previous page already
            // included, that duplicate is dropped.
            if (TextUtils.equals(startEpisodeId, startEpisode.episodeId)) {
                // 章节起点一致, 只取游标后部分
                catalogBean.allCatalog.comicEpisodes.remove(0);
            }

            pagedCatalogList.add(catalogBean);

            // A page still holding at least size episodes after the drop may have more after it.
            // The next call advances the index by size (0, 30, 60, …) and uses the last episode as
            // its cursor.
            if (catalogBean.allCatalog.comicEpisodes.size() >= size) {
                // The total comes from the first page's comicEpisodeCount and is then passed down
                // unchanged, so later pages do not override it.
                int allEpisodeCount = totalCount > 0 ? totalCount : catalogBean.allCatalog.comicEpisodeCount;
                pagedCatalogList.addAll(fetchAllPagedCatalog(emitter, allEpisodeCount, endEpisode.episodeId, startEpisodeIndex + size, size, order));
            }
        }
        return pagedCatalogList;
    }

    /**
     * 获取给定章节的漫画目录
     */
    public Observable<ComicCatalog> getCatalogFromEpisode(LoadStrategy loadStrategy, String episodeId) {
        return Observable.create((ObservableEmitter<ComicCatalog> emitter) -> {
            ComicPagedCatalogNBean responseBean = fetchPagedCatalog(comicId, episodeId, 0, 29, 2);

            ComicCatalog comicCatalog = null;
            if (responseBean != null) {
                comicCatalog = DataTypeConverter.CatalogConverter.toComicCatalog(responseBean, comicId);
            }
            if (emitter.isDisposed()) {
                // 获取目录时取消了, 不再继续
                return;
            }
            if (ComicCatalogUtils.hasEpisodes(comicCatalog)) {
                emitter.onNext(comicCatalog);
            } else {
                AcgLog2.warn(TAG, "getAbsCatalog() invalid catalog response => " + comicId + " : " + episodeId + " : " + 0 + " : " + 2);
            }
            emitter.onComplete();
        });
    }

    /**
     * Affects only Observables subscribed afterwards, since the request lambdas read the field
     * when they run.
     */
    public void setComicId(String comicsId) {
        comicId = comicsId;
    }

    /**
     * 目录分页获取
     */
    public Observable<List<ComicPagedCatalogNBean.ComicEpisode>> getPagedEpisodes(String comicId, String episodeId, int episodeIndex, int order, int size) {
        return Observable.create((ObservableEmitter<ComicPagedCatalogNBean> emitter) -> {
            AcgLog2.warn(TAG, "getAbsCatalog() invalid catalog response => " + comicId + " : " + episodeId + " : " + 0 + " : " + order + " \uff1a" + size);
            ComicPagedCatalogNBean response = fetchPagedCatalog(comicId, episodeId, episodeIndex, size, order);
            emitter.onNext(response);
            emitter.onComplete();
        }).map(pagedCatalogResponse -> {
            if (pagedCatalogResponse != null &&
                    pagedCatalogResponse.allCatalog != null &&
                    pagedCatalogResponse.allCatalog.comicEpisodes != null) {
                return pagedCatalogResponse.allCatalog.comicEpisodes;
            } else {
                return null;
            }
        });
    }

    /**
     * The primary listener receives the catalog only when the strategy caches to the database, and
     * the secondary only when it caches to memory. A null strategy forwards to neither.
     */
    @Override
    public void saveCatalog(ComicCatalog data, LoadStrategy loadStrategy) {
        if (primaryListener != null && loadStrategy != null && loadStrategy.isCacheToDb()) {
            primaryListener.saveCatalog(data, loadStrategy);

        }

        if (secondaryListener != null && loadStrategy != null && loadStrategy.isCacheToMemory()) {
            secondaryListener.saveCatalog(data, loadStrategy);
        }
    }


    /**
     * Makes one retry, after a 1 s pause, only when the first call threw an InterruptedIOException
     * such as a socket timeout. Other exceptions and non-success responses are not retried. It
     * emits only on server code "A00000" with data.
     */
    public Observable<ComicPriceLimitTimeBean> getPriceLimitTime(LoadStrategy loadStrategy) {
        return Observable.create((ObservableEmitter<ComicPriceLimitTimeBean> emitter) -> {
            Map<String, String> params = AcgHttpUtil.getCommonParams();
            params.put("comicId", comicId);
            boolean retryAtOnce = false;
            Response<CartoonServerBean<ComicPriceLimitTimeBean>> response = null;
            try {
                response = comicApi.getComicBenefitPrice(params)
                        .execute();
            } catch (Exception t) {
                t.printStackTrace();
                if (t instanceof InterruptedIOException) {
                    retryAtOnce = true;
                }
            }

            if (retryAtOnce) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    response = comicApi.getComicBenefitPrice(params)
                            .execute();
                } catch (Exception t) {
                    t.printStackTrace();
                }
            }

            if (emitter.isDisposed()) {
                // 获取限免时取消了, 不再继续
                return;
            }
            if (response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code)
                    && response.body().data != null) {
                emitter.onNext(response.body().data);
            }
            emitter.onComplete();
        }).doOnNext(data -> savePriceLimit(data, loadStrategy));
    }


    /**
     * Only the secondary listener receives price-limit data.
     */
    @Override
    public void savePriceLimit(ComicPriceLimitTimeBean data, LoadStrategy loadStrategy) {
        if (secondaryListener != null) {
            secondaryListener.savePriceLimit(data, loadStrategy);
        }
    }

    /**
     * This endpoint treats "A00001" as success, unlike the catalog's "A00000". It fails with
     * onError instead of completing empty. After emitting, the items are stamped with comicId and
     * saved under a fresh strategy from ComicRequestBuilder; the loadStrategy argument is not
     * used.
     */
    public Observable<List<EpisodeItem>> getCompleteEpisodes2(String comicId, String episodeId, int order, int size, LoadStrategy loadStrategy) {
        return Observable.create((ObservableEmitter<List<EpisodeItem>> emitter) -> {
                    Map<String, String> params = AcgHttpUtil.getCommonParams();
                    params.put("comicId", comicId);
                    // String.valueOf turns a null episodeId into the text "null".
                    params.put("episodeId", String.valueOf(episodeId));
                    params.put("order", "" + order);
                    params.put("size", String.valueOf(size));

                    Response<ComicServerBean<CatalogBatchReadBean>> response = null;
                    try {
                        response = comicApi.batchReadCatalog(params).execute();
                    } catch (Exception t) {
                        AcgLog2.logThrowable(TAG, t);
                    }

                    List<EpisodeItem> episodeItems;
                    if (response != null && response.body() != null && "A00001".equals(response.body().code) && response.body().data != null) {
                        ComicServerBean<CatalogBatchReadBean> comicCompleteEpisodesResponse = response.body();
                        // Discontinuation is reported only on this success path, not when the code
                        // or data check fails.
                        DiscontinueMonitor.getInstance().dispatchDiscontinued(comicId, comicCompleteEpisodesResponse.code, comicCompleteEpisodesResponse.msg);
                        episodeItems = comicCompleteEpisodesResponse.data.episodes;
                        if (episodeItems != null) {
                            if (comicCompleteEpisodesResponse.data.tipInfo != null) {
                                // The tip info is tagged with its comic id and cached under that
                                // id, or a null is cached if none came back. The whole response
                                // data is then posted on EventBus as ValueHolder 64 before the
                                // episodes are emitted.
                                comicCompleteEpisodesResponse.data.tipInfo.comicId = comicId;
                            }
                            FunInfoTipsCache.cacheTipInfo.put(comicId, comicCompleteEpisodesResponse.data.tipInfo);
                            EventBus.getDefault().post(new ValueHolder(64, comicCompleteEpisodesResponse.data));
                            emitter.onNext(episodeItems);
                            emitter.onComplete();
                            return;
                        }
                        AcgLog2.warn(TAG, "getCompleteEpisodes(" + comicId + "_" + episodeId + "_" + size + ").failed(responseBody): "
                                + "bean.code = " + comicCompleteEpisodesResponse.code + " bean.data = " + comicCompleteEpisodesResponse.data
                                + " bean.message = " + comicCompleteEpisodesResponse.msg);
                    } else {
                        if (response != null) {
                            AcgLog2.warn(TAG, "getCompleteEpisodes(" + comicId + "_" + episodeId + "_" + size + ").failed" +
                                    "(http): responseBody = " + response.body());
                        } else {
                            AcgLog2.warn(TAG, "getCompleteEpisodes(" + comicId + "_" + episodeId + "_" + size + ").failed" +
                                    "(http): response = null");
                        }
                    }

                    // Reached when the request threw, the code or data check failed, or the
                    // episode list was null.
                    emitter.onError(new Exception("getCompleteEpisodes no data"));
                }
        ).map(new ComicsIdAssigner(comicId))
                .doOnNext(data -> saveEpisodes(data, ComicRequestBuilder.getInstance().build()));
    }

    /**
     * A null or empty list is ignored. Otherwise the primary listener is saved before the
     * secondary, skipping null listeners.
     */
    @Override
    public void saveEpisodes(List<EpisodeItem> data, LoadStrategy strategy) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (primaryListener != null) {
            primaryListener.saveEpisodes(data, strategy);
        }

        if (secondaryListener != null) {
            secondaryListener.saveEpisodes(data, strategy);
        }
    }

    public ComicCatalog getLocalCatalog(String comicId) {
        return null;
    }

}

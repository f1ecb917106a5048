/*
 * Serves one comic's detail, limited-time price, catalog and episode lists as RxJava observables,
 * choosing by the strategy type between a network provider, an API-response cache and a database
 * store, and it also sends monthly-ticket requests. The constructor builds the stores in
 * dependency order, all keyed by the same comic id. Most read methods switch on the strategy type:
 * 3 asks only the network, 2 asks only local stores, and any other type merges local data with
 * network data, so a subscriber can get a cached value first and a fresh one later. Ticket results
 * reach the shared callback field, which the two result callback classes read when a response
 * arrives.
 */
package com.iqiyi.dataloader.providers;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.RewardTicketService;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.ticket.UserTicketFindInfo;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;
import com.iqiyi.dataloader.providers.comic.ApiCacheComicStore;
import com.iqiyi.dataloader.providers.comic.ComicNetworkProvider;
import com.iqiyi.dataloader.providers.comic.DatabaseComicStore;
import com.iqiyi.dataloader.strategy.ComicRequestBuilder;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.dataloader.utils.ComicCatalogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ComicProviderDelegate {
    private final ComicApi comicApi;
    private ComicNetworkProvider networkProvider;
    private DatabaseComicStore catalogCache;
    private ApiCacheComicStore detailCache;
    private Context context;

    private final RewardTicketService ticketService;

    /**
     * Package-visible so UserTicketCallback and VoteTicketCallback can read it when a response
     * arrives; while it is null, ticket results are dropped.
     */
    TicketCallback callback;

    /**
     * The reader's monthly ticket: the user's ticket lookup, then the vote, both answered on the
     * main thread to the callback set last.
     */
    public interface TicketCallback {
        void findTicketFail(String errorMsg);
        void findTicketSuccess(UserTicketFindInfo info);
        void voteTicketSuccess(VoteSuccessInfo info, int ticketCount);
        void voteTicketFail(String errorMsg);
    }

    public ComicProviderDelegate(Context context, String comicId) {
        this.context = context;
        comicApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());

        // detailCache must exist first, because the database store and the network provider are
        // both handed it, and all three share the comicId given here.
        detailCache = new ApiCacheComicStore(comicId);
        catalogCache = new DatabaseComicStore(comicId, detailCache);
        networkProvider = new ComicNetworkProvider(this.context, comicApi, comicId, catalogCache, detailCache);
        ticketService = AcgApiFactory.createApi(RewardTicketService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void setTicketCallback(TicketCallback callback) {
        // Replaces any earlier callback; requests already in flight report to whichever callback
        // is set when their result arrives, because the result callbacks read this field at that
        // moment.
        this.callback = callback;
    }

    /**
     * Looks up how many monthly tickets the user holds; the answer goes to findTicketSuccess or
     * findTicketFail.
     */
    public void findUserTicket() {
        // The request runs on the IO scheduler and its result is observed on the main thread; the
        // string passed to UserTicketCallback goes to the ResultCallBack constructor.
        ticketService.getUserTicketCount(AcgHttpUtil.getCommonParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UserTicketCallback(this, "findUserTicket"));
    }

    /**
     * Gives ticketCount monthly tickets to the comic; the answer goes to voteTicketSuccess, with
     * that count, or voteTicketFail.
     */
    public void voteTicket(String comicId, int ticketCount) {
        // The common-parameter map is extended with the comic and the count, both as strings, so a
        // null comicId is sent as "null".
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", "" + comicId);
        params.put("monthTicketCount", "" + ticketCount);
        ticketService.consumeMonthTicket(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VoteTicketCallback(this, comicId, ticketCount));
    }

    //region getMemberShip
    //  会员优惠价
    private Observable<ComicPriceLimitTimeBean> getMemberBenefitPrice(final LoadStrategy strategy) {
        // Keeps only prices that carry a monthly member benefit, and distinct drops a network
        // price equal to the cached one. If nothing passes, the stream fails with
        // "getComicBenefitPrice no data", so callers get either a value or an error.
        return getBenefitPriceByStrategy(strategy)
                .filter(info -> info != null && info.montlyMemberBenefit != null)
                .distinct()
                .switchIfEmpty(new Observable<ComicPriceLimitTimeBean>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicPriceLimitTimeBean> observer) {
                        observer.onError(new Exception("getComicBenefitPrice no data"));
                    }
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    AcgLog2.verboseObject("ComicProviderDelegate.getComicBenefitPrice()====>" + throwable.getMessage());
                });
    }

    private Observable<ComicPriceLimitTimeBean> getBenefitPriceByStrategy(LoadStrategy strategy) {
        AcgLog2.verbose("CReader", "getBenefitPrice=>" + strategy);
        //first确保只需要请求到一份数据就好，如果有多份，使用先请求到的那份，后续的将被删除
        switch (strategy.getType()) {
            case 3:
                //只请求接口的情况，直接请求
                return networkProvider.getPriceLimitTime(strategy);
            case 2:
                //只请求缓存的情况，直接请求
                return detailCache.fetchPriceLimit(strategy);
            default:
                // The cache result is cut to its first item, or a new empty
                // ComicPriceLimitTimeBean when the cache emits nothing, and then merged with the
                // network request, so both run at once and either may arrive first; the
                // placeholder then meets the filter in getMemberBenefitPrice.
                return detailCache
                        .fetchPriceLimit(strategy)
                        .first(new ComicPriceLimitTimeBean())
                        .toObservable()
                        .mergeWith(networkProvider.getPriceLimitTime(strategy));
        }
    }

    public Observable<ComicDetailNBean> getReaderDetail() {
        // Type 1 matches neither case in the strategy switches, so it takes the default
        // cache-plus-network branch.
        return getDetailByType(1);
    }

    public Observable<ComicDetailNBean> getDownloadDetail() {
        // Type 3 takes the network-only branch of getDetailByStrategy.
        return getDetailByType(3);
    }

    public Observable<ComicDetailNBean> getDetailByType(int type) {
        ComicRequestBuilder builder = ComicRequestBuilder.builder();
        builder.setType(type);
        return getComicDetail(builder.build());
    }

    public Observable<ComicCatalog> getComicCatalog(LoadStrategy strategy) {
        // Goes straight to the network provider with no switch on the strategy type, unlike
        // getCatalogByStrategy.
        return networkProvider.getCatalog(strategy);
    }
    //endregion

    //region getDetail
    public Observable<ComicDetailNBean> getComicDetail(final LoadStrategy strategy) {
        // Details whose comicId is null or empty are dropped, and distinct removes a network
        // detail equal to one already emitted from cache. If nothing survives, the stream fails
        // with "getDetail no data".
        return getDetailByStrategy(strategy)
                .filter(info -> !TextUtils.isEmpty(info.comicId))
                .distinct() //不要重复的
                .switchIfEmpty(new Observable<ComicDetailNBean>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicDetailNBean> observer) {
                        observer.onError(new Exception("getDetail no data"));
                    }
                })
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                    AcgLog2.verboseObject("ComicProviderDelegate.getDetail()====>" + throwable.getMessage());
                });
    }

    public Observable<ComicDetailNBean> getDetailByStrategy(LoadStrategy strategy) {
        AcgLog2.verbose("CReader", "getDetailByStrategy=>" + strategy);
        //first确保只需要请求到一份数据就好，如果有多份，使用先请求到的那份，后续的将被删除
        switch (strategy.getType()) {
            case 3:
                //只请求接口的情况，直接请求
                return networkProvider.getComicDetail(strategy);
            // concatWith subscribes to the database store only after the API cache completes, and
            // first() stops at the earliest detail, so the database is read only when the API
            // cache emits nothing. If neither emits, a new empty ComicDetailNBean is emitted
            // instead.
            case 2:
                //只请求缓存的情况，直接请求
                return detailCache.fetchDetail(strategy)
                        .concatWith(catalogCache.fetchDetail(strategy))
                        .first(new ComicDetailNBean())
                        .toObservable();
            // Same local lookup as type 2, merged with the network detail; the two run
            // concurrently, so the cached detail usually comes first, but that depends on timing.
            default:
                //请求缓存+接口的情况
                return detailCache.fetchDetail(strategy)
                        .concatWith(catalogCache.fetchDetail(strategy))
                        .first(new ComicDetailNBean())
                        .toObservable()
                        .mergeWith(networkProvider.getComicDetail(strategy));
        }
    }

    /**
     * 切换漫画
     *
     * @param comicId
     */
    public void updateUserId(String comicId) {
        if (detailCache != null) {
            detailCache.setComicId(comicId);
        }
        if (networkProvider != null) {
            networkProvider.setComicId(comicId);
        }
    }

    /**
     * Static, so it needs no instance; it calls the static clear methods of both stores.
     */
    public static void clearCaches() {
        DatabaseComicStore.clearUserComics();
        ApiCacheComicStore.clearCache();
    }
    //endregion

    // 获取限时优惠
    public Observable<ComicPriceLimitTimeBean> getMonthlyBenefitPrice() {
        // The strategy has type 1, so getBenefitPriceByStrategy takes its default branch; the
        // useCache flag travels inside the strategy to the providers that read it.
        ComicRequestBuilder builder = ComicRequestBuilder.builder();
        builder.setType(1);
        builder.setUseCache(false);
        return getMemberBenefitPrice(builder.build());
    }

    //region getCatalog
    public Observable<ComicCatalog> getCatalogByStrategy(LoadStrategy strategy, String comicId) {
        switch (strategy.getType()) {
            case 3:
                return networkProvider.getCatalogFromEpisode(strategy, comicId);
            case 2:
                return catalogCache.fetchCatalog(strategy, comicId);
            // Both sources run together through mergeWith, so callers can receive a cached catalog
            // and a network catalog in either order.
            default:
                return catalogCache.fetchCatalog(strategy, comicId)
                        .mergeWith(networkProvider.getCatalogFromEpisode(strategy, comicId));
        }
    }

    public Observable<ComicCatalog> getCatalogByComicId(String comicId) {
        // A default-built strategy is used, so its type decides which branch of
        // getCatalogByStrategy runs.
        return getAbsCatalog(ComicRequestBuilder.builder().build(), comicId);
    }

    public Observable<ComicCatalog> getAbsCatalog(LoadStrategy strategy, String comicId) {
        // take(1) keeps only the first catalog from getCatalogByStrategy, whichever source
        // produced it. A catalog then passes only if it has episodes, and also only if the device
        // is offline or its userId equals the logged-in user id, so while online a catalog stored
        // for another user is dropped.
        Observable<ComicCatalog> fromCache = getCatalogByStrategy(strategy, comicId).take(1)
                .filter(comicCatalog -> !CollectionUtils.isEmpty(comicCatalog.episodeItemList))
                .filter(catalog -> { //增加判断，如果无网络，而userId跟当前不同，就过滤掉
                    return !NetUtils.isNetworkAvailable(context) || TextUtils.equals(catalog.userId, AppUserUtils.getLoginUserId());
                });
        // Always asks the network, with the same two filters as fromCache.
        Observable<ComicCatalog> fromNetwork = getComicCatalog(strategy)
                .filter(comicCatalog -> !CollectionUtils.isEmpty(comicCatalog.episodeItemList))
                .filter(catalog -> { //增加判断，如果无网络，而userId跟当前不同，就过滤掉
                    return !NetUtils.isNetworkAvailable(context) || TextUtils.equals(catalog.userId, AppUserUtils.getLoginUserId());
                });
        // The cache result is emitted before the network request is subscribed.
        // distinctUntilChanged uses isSameCatalog, so if the cache gives 10 episodes and the
        // network returns the same catalog, one item is emitted; if the network has 12, two are.
        // An empty result fails with "getAbsCatalog no data".
        return fromCache
                .concatWith(fromNetwork)
                .distinctUntilChanged(ComicCatalogUtils::isSameCatalog)
                .doOnNext(comicCatalog -> AcgLog2.verbose("ComicProvider", "getAbsCatalog doOnNext :" + comicCatalog.episodeItemList.size()))
                .switchIfEmpty(new Observable<ComicCatalog>() {
                    @Override
                    protected void subscribeActual(Observer<? super ComicCatalog> observer) {
                        observer.onError(new Exception("getAbsCatalog no data"));
                    }
                })
                .doOnNext(comicCatalog -> AcgLog2.verbose("ComicProvider", "getAbsCatalog doOnSecondNext :" + comicCatalog.episodeItemList.size()));
    }

    public Observable<List<ComicPagedCatalogNBean.ComicEpisode>> getComicEpisodes(String comicId, String episodeId, int num) {
        // The page number goes into the third argument, with the fixed values 0 and 20 after it.
        return networkProvider.getPagedEpisodes(comicId, episodeId, num, 0, 20);
    }

    private Observable<List<EpisodeItem>> getEpisodeItemsByPage(LoadStrategy strategy, final EpisodeItem episodeItem, final int pageCount) {
        // Fixes the direction argument at 2; both getEpisodesAfter and getEpisodeItemsByStrategy
        // come through here.
        return getEpisodeItemsWithRange(strategy, episodeItem, 2, pageCount);
    }

    public Observable<ComicReaderEpisodeLikeBean> getEpisodeLike(final String episodeId) {
        // execute() blocks the subscribing thread, and no scheduler is applied here, so the caller
        // must subscribe on a background scheduler.
        return Observable.create(emitter -> {
            Response<ComicServerBean<List<ComicReaderEpisodeLikeBean>>> response = null;
            try {
                response = comicApi.getEpisodeLikeInfo(AcgHttpUtil.getCommonParams(), episodeId).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Skips emitting if the subscriber disposed while the blocking call ran.
            if (emitter.isDisposed()) {return;}
            // Only the first element of the returned list is emitted.
            if (response != null && response.body() != null && !CollectionUtils.isEmpty(response.body().data)) {
                emitter.onNext(response.body().data.get(0));
                emitter.onComplete();
            } else {
                // A thrown call, a null body or an empty list all end as a bare
                // NullPointerException; the original exception is only printed above.
                emitter.onError(new NullPointerException());
            }
        });
    }

    public Observable<List<ComicPagedCatalogNBean.ComicEpisode>> getEpisodePage(String comicId, int pageNum) {
        // An empty episodeId is passed, so the request depends only on pageNum.
        return getComicEpisodes(comicId, "", pageNum);
    }

    public Observable<List<ComicPagedCatalogNBean.ComicEpisode>> getEpisodeRange(String comicId, String episodeId) {
        // Same request as getComicEpisodes, but with a real episodeId and -1 in the page-number
        // position.
        return networkProvider.getPagedEpisodes(comicId, episodeId, -1, 0, 20);
    }

    public Observable<List<EpisodeItem>> getEpisodesAfter(EpisodeItem episodeItem, final int pageCount) {
        // A default-built strategy is used, so its type decides the source in
        // getEpisodeItemsWithRange.
        return getEpisodeItemsByPage(ComicRequestBuilder.builder().build(), episodeItem, pageCount);
    }

    public Observable<List<EpisodeItem>> getEpisodeItemsByStrategy(LoadStrategy strategy, final EpisodeItem currentEpisode,
                                                                   final int direction) {
        return getEpisodeItemsByPage(strategy, currentEpisode, direction);
    }

    private Observable<List<EpisodeItem>> getEpisodeItemsWithRange(LoadStrategy strategy, final EpisodeItem episodeItem,
                                                                   final int direction, final int pageCount) {

        switch (strategy.getType()) {
            case 3:
                // episodeItem must not be null, because its comicsId and episodeId are read before
                // any request is built.
                return networkProvider.getCompleteEpisodes2(episodeItem.comicsId, episodeItem.episodeId, direction, pageCount, strategy);
            case 2:
                return catalogCache.fetchEpisodes(episodeItem.comicsId, episodeItem.episodeId, direction, pageCount, strategy);
            default:
                // The database episodes and the network episodes are merged, so subscribers may
                // receive two lists in either order.
                return catalogCache.fetchEpisodes(episodeItem.comicsId, episodeItem.episodeId, direction, pageCount, strategy)
                        .mergeWith(networkProvider.getCompleteEpisodes2(episodeItem.comicsId, episodeItem.episodeId, direction, pageCount, strategy));
        }
    }

    public Observable<ComicReaderEpisodeUserLikeBean> getUserEpisodeLike(String cartoonId, String episodeId, final int op) {
        return AcgHttpUtil.callForData(comicApi.setEpisodeLike(AcgHttpUtil.getCommonParams(), cartoonId, episodeId, op))
                .map(bean -> {
                    bean.episodeId = cartoonId;
                    return bean;
                });
    }
    //endregion
}

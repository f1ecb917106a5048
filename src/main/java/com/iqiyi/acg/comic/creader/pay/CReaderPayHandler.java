/*
 * Serves the comic reader's pay screen by making blocking calls to the comic server API through
 * one ComicApi instance and turning the replies into reader-side objects: strategies, pay results,
 * guides, activity states, original prices and wait-free unlock times. Nearly every request
 * follows the same shape: build params with AcgHttpUtil.newParams(), execute the call
 * synchronously, log and swallow any exception, and return null (or -1 for numeric results) when
 * the response, body or data is missing. Because the calls block, the synchronous handle* methods
 * occupy the calling thread for the whole round trip. The Observable variants wrap the same
 * helpers, and handleGetGuideObs runs its three requests on io threads. The fun-only recommend
 * list is kept in a field after its first successful fetch and shared by both guide paths.
 */
package com.iqiyi.acg.comic.creader.pay;

import androidx.core.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.utils.ActivityAvailableHolder;
import com.iqiyi.acg.comic.AcgComicLogger;
import com.iqiyi.acg.comic.creader.loader.datahandler.CReaderDataHandlerFactory;
import com.iqiyi.acg.componentmodel.ad.AdView;
import com.iqiyi.acg.componentmodel.pay.FunRecommendList;
import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView;
import com.iqiyi.acg.componentmodel.pay.MemberFirstEpisodes;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.march.March;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.componentmodel.comment.CommentConstants;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.ComicOptional;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.acg.biz.cartoon.model.EpisodeIds;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.dataloader.beans.UserActivityStateBean;
import com.iqiyi.dataloader.beans.WaitFreeRead;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.comic.CReaderPayFunOnlyRecommendListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Presenter-based handler registered under the comment module name; the generic parameters bind
 * the reader pay view to the C-prefixed chapter, strategy, guide, result and activity-state types
 * of this package.
 */
public class CReaderPayHandler extends AcgBaseMvpModulePresenter
        implements IAcgReaderPayView.IAcgReaderPayHandler<CReaderChapter, CReaderPayStrategy, CReaderPayGuide, CReaderPayResult, CReaderActivityState> {
    private static final String TAG = "Reader/" + CReaderPayHandler.class.getSimpleName();
    private ComicApi mApiCartoonServer;
    /**
     * Set only on a successful response; a failed fetch leaves it null, so the next call tries the
     * request again.
     */
    private FunRecommendList mCachedFunOnlyRecommend; // 推荐列表只拉一次
    /**
     * Filled once in the constructor; getAdView returns it while it is non-null and otherwise asks
     * March again on every call.
     */
    private AdView mInitAdView;

    private static String LAST_SEI = "";
    public static final int NOT_AUTO_BUY = 0;
    public static final int IS_AUTO_BUY = 1;

    public CReaderPayHandler() {
        super(AppContextHolder.appContext, CommentConstants.MODULE_NAME, "");
        onInit(null);
        // Single API instance bound to the configured base URL; every request in this class goes
        // through it.
        mApiCartoonServer = AcgApiFactory.create(ComicApi.class, ServerConfig.getBaseUrl());
        // mInitAdView is still null during this call, so getAdView goes to March here and the
        // returned view is kept for later calls.
        mInitAdView  = getAdView();
    }

    /**
     * Settles an ad-unlocked episode without charging. With isAutoBuy it wraps the cached episode
     * into a pay bean directly. Otherwise it first reports the ad unlock to the server, then
     * re-reads the cached episode and builds the bean only if authStatus is 1 or 2. The result
     * never carries a strategy, and its bean is null when the episode is still locked.
     */
    private CReaderPayResult adPay(CReaderChapter chapter, boolean isAutoBuy, String detectText, boolean turnOnWifi) {
        ComicCatalogPayBean bean = null;
        if (isAutoBuy) {
            // In this branch the item is wrapped even when getData returns null, which gives a
            // one-element list holding null.
            EpisodeItem episodeItem = CReaderDataHandlerFactory.getServerHandler().getData(chapter.comicId, chapter.episodeId);
            bean = new ComicCatalogPayBean();
            // Long.parseLong throws NumberFormatException for a non-numeric comicId, and nothing
            // here catches it.
            bean.setComic_id(Long.parseLong(chapter.comicId));
            bean.episodes = new ArrayList<>(Collections.singletonList(episodeItem));
        } else {
            try {
                Map<String, String> map = AcgHttpUtil.newParams();
                map.put("comicId", chapter.comicId + "");
                map.put("episodeId", chapter.episodeId + "");
                map.put("qiyiId", QYContextModule.getQiyiId(AppContextHolder.appContext));
                // The report's reply is not inspected; only a thrown exception is logged, and the
                // flow goes on to the cache check either way.
                mApiCartoonServer.reportAdPay(map).execute();
            } catch (Exception e) {
                e.printStackTrace();
                AcgComicLogger.d(TAG, "adPay() call.exception=", e.getMessage());
            }

            // Read only after the report call has returned; the bean is built from this cached
            // item, not from the report's reply.
            EpisodeItem episodeItem = CReaderDataHandlerFactory.getServerHandler().getData(chapter.comicId, chapter.episodeId);
            // authStatus 1 / 2: the episode is unlocked
            if (episodeItem != null && (episodeItem.authStatus == 1 || episodeItem.authStatus == 2)) {
                bean = new ComicCatalogPayBean();
                bean.setComic_id(Long.parseLong(chapter.comicId));
                bean.episodes = new ArrayList<>(Collections.singletonList(episodeItem));
            } else {
                AcgComicLogger.d(TAG, "adPay() getServerHandler.exception=episode not payed");
            }
        }

        return new CReaderPayResult(null, bean);
    }

    /**
     * Executes a prepared order call synchronously and returns its data. It returns null when the
     * call throws, the response or body is missing, or data is null, and each outcome is logged
     * with the ids. The episodeItem parameter is an episode id string that is used only for
     * logging. autoBuy and pay share this helper and wrap a null into their result.
     */
    private ComicCatalogPayBean doRealBuy(String comicId, String episodeItem, Call<ComicServerBean<ComicCatalogPayBean>> call) {
        Response<ComicServerBean<ComicCatalogPayBean>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            AcgComicLogger.d(TAG, "doRealBuy() call.exception=", e.getMessage()
                    , " comicId=", comicId, " episodeId=", episodeItem);
        }
        if (response == null) {
            AcgComicLogger.d(TAG, "doRealBuy() call.response = null comicId=", comicId, " episodeId=", episodeItem);
        } else if (response.body() == null) {
            AcgComicLogger.d(TAG, "doRealBuy() call.response.body() = null comicId=", comicId, " episodeId=", episodeItem);
        } else if (response.body().data != null) {
            AcgComicLogger.d(TAG, "doRealBuy() call.response.success", comicId, " episodeId=", episodeItem, " payResult = ", response.body().data);
            return response.body().data;
        } else {
            AcgComicLogger.d(TAG, "doRealBuy() call.response.body() = ", response.body(), " comicId=", comicId, " episodeId=", episodeItem);
        }

        return null;
    }

    /**
     * Fetches the fun-VIP notice for the comic, sending the user id under P00001, a fixed
     * interfaceCode and cid 2; the episode id is only logged. Returns the data, or null on an
     * exception, a missing response or body, or null data.
     */
    private FunNotifyBean getFunNotify(CReaderChapter chapter) {
        String comicId = chapter.comicId;
        // Requires chapter.episode to be non-null; otherwise this throws before any request is
        // made.
        String episodeId = chapter.episode.episodeId;
        Map<String, String> padding = AcgHttpUtil.newParams();
        padding.put("P00001", UserInfoModule.getUserId());
        padding.put("interfaceCode", "aa5350b537bef7ff");
        padding.put("cid", "2");
        padding.put("bookId", comicId);
        Call<ComicServerBean<FunNotifyBean>> call = mApiCartoonServer.getFunVipShow(padding);
        Response<ComicServerBean<FunNotifyBean>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            AcgComicLogger.d(TAG, "getReadNonFunTotalPrice().exception= ", e.getMessage()
                    , " comicId=", comicId, " episodeId=", chapter.episodeId);
        }
        if (response == null) {
            AcgComicLogger.d(TAG, "getReadNonFunTotalPrice() call.response = null comicId=", comicId, " episodeId=", episodeId);
        } else if (response.body() == null) {
            AcgComicLogger.d(TAG, "getReadNonFunTotalPrice() call.response.body() = null comicId=", comicId, " episodeId=", episodeId);
        } else if (response.body().data != null) {
            AcgComicLogger.d(TAG, "getReadNonFunTotalPrice() call.response.success", comicId, " episodeId=", episodeId, " payResult = ", response.body().data);
            return response.body().data;
        } else {
            AcgComicLogger.d(TAG, "getReadNonFunTotalPrice() call.response.body() = ", response.body(), " comicId=", comicId, " episodeId=", episodeId);
        }
        return null;
    }

    /**
     * Loads the member-only catalog for the comic and maps each episode, in server order, to a
     * FirstEpisode holding id, title, cover and order. Returns null when the call fails, when any
     * layer of the response is null, when allCatalog is missing or when its episode list is empty.
     * A non-null result therefore always has at least one episode.
     */
    private MemberFirstEpisodes getMemberFirstCatalog(CReaderChapter chapter) {
        Map<String, String> map = AcgHttpUtil.newParams();
        map.put("comicId", chapter.comicId);
        Call<ComicServerBean<ComicPagedCatalogNBean>> call = mApiCartoonServer.getMemberOnlyCatalog(map);
        Response<ComicServerBean<ComicPagedCatalogNBean>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            AcgComicLogger.d(TAG, "getMemberFirstCatalog() call.exception=", e.getMessage());
        }
        if (response != null && response.body() != null && response.body().data != null) {
            ComicPagedCatalogNBean data = response.body().data;
            MemberFirstEpisodes catalog = null;
            if (data.allCatalog != null && !CollectionUtils.isEmpty(data.allCatalog.comicEpisodes)) {
                catalog = new MemberFirstEpisodes();
                catalog.episodes = new ArrayList<>();
                for (ComicPagedCatalogNBean.ComicEpisode ce : data.allCatalog.comicEpisodes) {
                    MemberFirstEpisodes.FirstEpisode episode = new MemberFirstEpisodes.FirstEpisode();
                    episode.episodeId = ce.episodeId;
                    episode.title = ce.episodeTitle;
                    episode.cover = ce.episodeCover;
                    episode.order = ce.episodeOrder;
                    catalog.episodes.add(episode);
                }
            }
            return catalog;
        }
        return null;
    }

    /**
     * A strategy is usable only if it is non-null and has at least one pay_strategy entry and one
     * account entry. CReaderPayStrategy reads index 0 of both lists, so this check keeps those
     * reads in bounds.
     */
    private boolean isStrategyValid(ComicEpisodeStrategyBean strategy) {
        if (strategy == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(strategy.pay_strategy)) {
            return false;
        }
        return !CollectionUtils.isEmpty(strategy.account);
    }

    /**
     * Submits a designated order for one episode with field catalog, a one-id EpisodeIds and the
     * export channel key, and passes isFillRemain and orderType through unchanged. The strategy is
     * then paired with the bought bean, which is null on any failure.
     */
    public CReaderPayResult autoBuy(CReaderPayStrategy strategy, String comicId, String episodeItem, int isFillRemain, int orderType) {
        ComicCatalogPayBean bean = doRealBuy(comicId, episodeItem,
                mApiCartoonServer.submitDesignateOrder(AcgHttpUtil.newParams(), comicId, "catalog", isFillRemain, orderType, new EpisodeIds(episodeItem), 1, AppInitializer.getExportKey()));
        return new CReaderPayResult(strategy, bean);
    }

    /**
     * Returns the cached ad view if there is one; otherwise it requests ACTION_GET_READER_PAY_AD
     * from the ACG_AD module through March and casts the result to AdView.
     */
    @Override
    public AdView getAdView() {
        if (mInitAdView != null) {
            return mInitAdView;
        }
        return (AdView) March.request("ACG_AD", AppContextHolder.appContext, "ACTION_GET_READER_PAY_AD").build().getResult();
    }

    /**
     * Returns the cached list when present. Otherwise it fetches the member-only recommendations,
     * maps each comic to a RecommendItem (id, picture, title, tags), stores the result and returns
     * it. A failed fetch returns null without caching anything. The chapter is used only in the
     * log message.
     */
    public FunRecommendList handleGetRecommendBooksForFunOnly(CReaderChapter chapter) {
        if (mCachedFunOnlyRecommend != null) {
            return mCachedFunOnlyRecommend;
        }

        Map<String, String> map = AcgHttpUtil.newParams();
        Call<ComicServerBean<CReaderPayFunOnlyRecommendListBean>> call = mApiCartoonServer.getMemberOnlyRecommendList(map);
        Response<ComicServerBean<CReaderPayFunOnlyRecommendListBean>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            AcgComicLogger.d(TAG, "getFunOnlyRecommend().exception= ", e.getMessage()
                    , " comicId=", chapter.comicId, " episodeId=", chapter.episodeId);
        }
        if (response != null && response.body() != null && response.body().data != null) {
            mCachedFunOnlyRecommend = new FunRecommendList(response.body().data.comicMemberOnlyTotal
                    , CollectionUtils.map(response.body().data.comicMemberOnlyList, bean -> new FunRecommendList.RecommendItem(bean.comicId, bean.pic, bean.title, bean.comicTagList))
                    , response.body().data.isEnd);
            AcgComicLogger.d("ReaderPayView", "getFunOnlyRecommend() = ", response.body().data);
            return mCachedFunOnlyRecommend;
        }
        return null;
    }

    @Override
    public boolean isFun() {
        return UserInfoModule.isFun();
    }

    @Override
    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    /**
     * Builds a submitOrder request for one episode: orderStrategy from orderType, field catalog,
     * testMode 0, coupon count and type as strings, and the export channel. The map is passed as a
     * new HashMap copy. Execution and error handling are left to doRealBuy, and the result pairs
     * the strategy with the bean or with null.
     */
    public CReaderPayResult pay(CReaderPayStrategy strategy, final String aid, final String chapterId
            , final int orderType, final int couponCount, final int couponType) {
        Map<String, String> params = AcgHttpUtil.newParams();
        params.put("comicId", aid);
        params.put("episodeId", chapterId);
        params.put("orderStrategy", orderType + "");
        params.put("field", "catalog");
        params.put("testMode", "0");
        params.put("couponCount",          String.valueOf(couponCount));
        params.put("couponType", String.valueOf(couponType));
        params.put("channel", AppInitializer.getExportKey());
        ComicCatalogPayBean bean = doRealBuy(aid, chapterId, mApiCartoonServer.submitOrder(new HashMap<>(params)));
        return new CReaderPayResult(strategy, bean);
    }

    /**
     * Emits one count of member-first episodes and then completes. A count of 0 means no catalog,
     * because getMemberFirstCatalog never returns a catalog with an empty list. No scheduler is
     * applied here, so the request runs on the subscribing thread.
     */
    @Override
    public Observable<Integer> getMemberFirstCatalogObs(CReaderChapter chapter) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                MemberFirstEpisodes catalog = getMemberFirstCatalog(chapter);
                // Skips the emission if the subscriber disposed while the blocking request was
                // running.
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(catalog == null ? 0 : catalog.episodes.size());
                emitter.onComplete();
            }
        });
    }

    @Override
    public CReaderPayResult handleADPay(CReaderChapter chapter, boolean autoBuy, String detectText, boolean turnOnWifi) throws Exception {
        return adPay(chapter, autoBuy, detectText, turnOnWifi);
    }

    /**
     * When ActivityAvailableHolder.available is true, it returns a placeholder state built from an
     * empty bean with blank texts and makes no request. Otherwise it fetches the activity status
     * and wraps the data, returning null when the fetch fails or the response has no data.
     */
    @Override
    public CReaderActivityState handleGetActivityState(CReaderChapter chapter) throws Exception {
        if(ActivityAvailableHolder.available){
            CReaderActivityState activityState = new CReaderActivityState(chapter, new UserActivityStateBean());
            activityState.mainText = "";
            activityState.subText = "";
            return activityState;
        }else {
            Map<String, String> map = AcgHttpUtil.newParams();
            Call<ComicServerBean<UserActivityStateBean>> call = mApiCartoonServer.getActivityStatus(map);
            Response<ComicServerBean<UserActivityStateBean>> response = null;
            try {
                response = call.execute();
            } catch (Exception e) {
                e.printStackTrace();
                AcgComicLogger.d(TAG, "getCouponInfo().exception= ", e.getMessage()
                        , " comicId=", chapter.comicId, " episodeId=", chapter.episodeId);
            }
            if (response != null && response.body() != null && response.body().data != null) {
                AcgComicLogger.d("ReaderPayView", "ActivityState = ", response.body().data);
                return new CReaderActivityState(chapter, response.body().data);
            }
        }

        return null;
    }

    /**
     * Builds the pay guide synchronously. A chapter with benefit type 0, a logged-out user or a
     * VIP gets a guide whose three parts are all null, with no requests made. In every other case
     * the notice, recommend list and member-first catalog are fetched one after another, and any
     * of them may be null.
     */
    @Override
    public CReaderPayGuide handleGetGuide(CReaderChapter chapter) throws Exception {
        if (chapter.getBenefitType() == 0 || !UserInfoModule.isLogin() || UserInfoModule.isVip()) {
            return new CReaderPayGuide(chapter, null, null, null);
        }
        FunNotifyBean nonFunNotify = getFunNotify(chapter);
        FunRecommendList funOnlyRecommend = handleGetRecommendBooksForFunOnly(chapter);
        MemberFirstEpisodes firstCatalog = getMemberFirstCatalog(chapter);
        return new CReaderPayGuide(chapter, nonFunNotify, funOnlyRecommend, firstCatalog);
    }

    /**
     * Uses the same gate as handleGetGuide, but wraps each fetch in its own Observable. Each
     * result is wrapped in ComicOptional because RxJava 2 does not allow null items, so a missing
     * part still produces an emission. zip and then zipWith wait for one item from each source
     * before building the guide, and the combined stream goes through RxUtils.applySchedulers.
     */
    @Override
    public Observable<CReaderPayGuide> handleGetGuideObs(CReaderChapter chapter) {
        if (chapter.getBenefitType() == 0 || !UserInfoModule.isLogin() || UserInfoModule.isVip()) {
            // Emits the placeholder guide at once, without touching the network or the io
            // scheduler.
            return Observable.just(new CReaderPayGuide(chapter, null, null, null));
        }
        Observable<ComicOptional<FunNotifyBean>> o1 = Observable.create(new ObservableOnSubscribe<ComicOptional<FunNotifyBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ComicOptional<FunNotifyBean>> emitter) throws Exception {
                FunNotifyBean funNotifyBean = getFunNotify(chapter);
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(new ComicOptional<>(funNotifyBean));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
        Observable<ComicOptional<FunRecommendList>> o2 = Observable.create(new ObservableOnSubscribe<ComicOptional<FunRecommendList>>() {
            @Override
            public void subscribe(ObservableEmitter<ComicOptional<FunRecommendList>> emitter) throws Exception {
                FunRecommendList recommendList = handleGetRecommendBooksForFunOnly(chapter);
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(new ComicOptional<>(recommendList));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
        Observable<ComicOptional<MemberFirstEpisodes>> o3 = Observable.create(new ObservableOnSubscribe<ComicOptional<MemberFirstEpisodes>>() {
            @Override
            public void subscribe(ObservableEmitter<ComicOptional<MemberFirstEpisodes>> emitter) throws Exception {
                MemberFirstEpisodes firstEpisodes = getMemberFirstCatalog(chapter);
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(new ComicOptional<>(firstEpisodes));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());


        // Pairs the notice with the recommend list first and then adds the catalog; if any source
        // errors, the whole guide stream errors.
        return Observable.zip(o1, o2, new BiFunction<ComicOptional<FunNotifyBean>, ComicOptional<FunRecommendList>, Pair<FunNotifyBean, FunRecommendList>>() {
                    @Override
                    public Pair<FunNotifyBean, FunRecommendList> apply(ComicOptional<FunNotifyBean> o1, ComicOptional<FunRecommendList> o2) throws Exception {
                        return new Pair<>(o1.getValue(), o2.getValue());
                    }
                }).zipWith(o3, (pair, o3Opt) ->
                        new CReaderPayGuide(chapter, pair.first, pair.second, o3Opt.getValue()))
                .compose(RxUtils.applySchedulers());
    }

    /**
     * Asks batchReadCatalog for the episode with order 2 and size 0. It returns the episodePrice
     * of the first returned episode only when the server code equals A00001 and the episode list
     * is non-empty. An exception, a missing body, any other code or an empty list all yield -1, so
     * -1 marks "no price" rather than an actual price.
     */
    @Override
    public long  handleGetOriginPrice(CReaderChapter chapter) throws Exception {
        Map<String, String> params = AcgHttpUtil.newParams();
        params.put("comicId", chapter.comicId);
        params.put("episodeId", chapter.episodeId);
        params.put("order", "2");
        params.put("size", "0");

        Response<ComicServerBean<CatalogBatchReadBean>> response = null;
        try {
            response = mApiCartoonServer.batchReadCatalog(params).execute();
        }catch (Exception e){
            LogUtils.printException(e);
        }
        if (response != null && response.body() != null) {
            ComicServerBean<CatalogBatchReadBean> serverBean = response.body();
            if ("A00001".equals(serverBean.code)
                    && serverBean.data != null && !CollectionUtils.isEmpty(serverBean.data.episodes)) {
                return serverBean.data.episodes.get(0).episodePrice;
            }
        }

        return -1;
    }

    /**
     * Fetches the episode strategy and wraps it only if isStrategyValid passes. A failed call, a
     * missing body or data, or a strategy without pay_strategy or account entries gives null,
     * which keeps the index-0 reads in CReaderPayStrategy in bounds.
     */
    @Override
    public CReaderPayStrategy handleGetStrategy(CReaderChapter chapter) throws Exception {
        Map<String, String> map = AcgHttpUtil.newParams();
        map.put("comicId", chapter.comicId);
        map.put("episodeId", chapter.episodeId);
        Call<ComicServerBean<ComicEpisodeStrategyBean>> call = mApiCartoonServer.getEpisodeStrategy(map);
        Response<ComicServerBean<ComicEpisodeStrategyBean>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            AcgComicLogger.d(TAG, "getCouponInfo().exception= ", e.getMessage()
                    , " comicId=", chapter.comicId, " episodeId=", chapter.episodeId);
        }
        if (response != null && response.body() != null && response.body().data != null) {
            AcgComicLogger.d("ReaderPayView", "strategy = ", response.body().data);
            if(isStrategyValid(response.body().data)){
                return new CReaderPayStrategy(chapter, response.body().data);
            }
        }
        return null;
    }

    /**
     * Routes to autoBuy for automatic purchase and otherwise to pay with the strategy's
     * order_type. The non-auto path dereferences strategy, so it needs a non-null strategy.
     */
    @Override
    public CReaderPayResult handlePay(boolean isAutoBuy, CReaderChapter chapter, CReaderPayStrategy strategy
            , int couponCount) throws Exception {
        CReaderPayResult payResult = null;
        if (isAutoBuy) {
            payResult = autoBuy(strategy, chapter.comicId, chapter.episodeId, NOT_AUTO_BUY, couponCount);
        } else {
            payResult = pay(strategy, chapter.comicId, chapter.episodeId, strategy.order_type, NOT_AUTO_BUY, couponCount);
        }
        return payResult;
    }

    /**
     * Records a wait-free read for the episode via saveWaitRead and returns the server's
     * comicWaitReadUnlockRemainTime. Every failure case (an exception, a missing response or body,
     * or null data) returns -1.
     */
    @Override
    public int handleWaitFreeClick(CReaderChapter chapter) {
        WaitFreeRead waitFreeRead = null;
        Map<String, String> params = AcgHttpUtil.newParams();
        String comicId = chapter.comicId;
        params.put("comicId", comicId);
        String episodeId = chapter.episodeId;
        params.put("episodeId", episodeId);
        Call<ComicServerBean<WaitFreeRead>> call = mApiCartoonServer.saveWaitRead(params);
        Response<ComicServerBean<WaitFreeRead>> response = null;
        try {
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
            AcgComicLogger.d(TAG, "handleWaitFreeClick() call.exception=", e.getMessage()
                    , " comicId=", comicId, " episodeId=", episodeId);
        }
        if (response == null) {
            AcgComicLogger.d(TAG, "handleWaitFreeClick() call.response = null comicId=", comicId, " episodeId=", episodeId);
        } else if (response.body() == null) {
            AcgComicLogger.d(TAG, "handleWaitFreeClick() call.response.body() = null comicId=", comicId, " episodeId=", episodeId);
        } else if (response.body().data != null) {
            AcgComicLogger.d(TAG, "handleWaitFreeClick() call.response.success", comicId, " episodeId=", episodeId, " payResult = ", response.body().data);
            waitFreeRead = response.body().data;
            return waitFreeRead.comicWaitReadUnlockRemainTime;
        } else {
            AcgComicLogger.d(TAG, "handleWaitFreeClick() call.response.body() = ", response.body(), " comicId=", comicId, " episodeId=", episodeId);
        }
        return -1;
    }
}

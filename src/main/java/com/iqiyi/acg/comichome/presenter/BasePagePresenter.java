/*
 * Loads the card pages of one home tab, either from a saved cache string (falling back to a
 * bundled asset) or from the network, and pushes them into the attached page view. getHomeCardNet
 * builds the shared network pipeline: it runs the subclass's call on an io thread, turns failures
 * into an empty CHCardBean, saves first-page results, reshapes the cards through MapFunction,
 * fills the history card and then switches to the main thread. onRefresh and onLoadMore each
 * subscribe to that pipeline and keep their own Disposable, so a new call cancels the older one of
 * the same kind. onInit must run before handleCacheData is useful, because it subscribes the
 * pre-cache pipeline that dispatches preloads.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_319;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.comichome.fragment.BaseHomeFragmentPageView;
import com.iqiyi.acg.comichome.fragment.ICardPageView;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.utils.ABTestManager;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.comichome.utils.CacheFileUtils;
import com.iqiyi.acg.comichome.utils.HomeCardProcessor;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.dataloader.beans.album.SubscribePostBean;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.preloader.beans.ComicParamBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses supply the network call, the cache name and the asset name. T is bound to
 * BaseHomeFragmentPageView so that results can go straight to its refresh, load-more and subscribe
 * callbacks.
 */
public abstract class BasePagePresenter<T extends BaseHomeFragmentPageView> extends BasePingbackPresenter<T> {
    /**
     * Passed to HomeCardProcessor.buildBanner together with the running request count.
     */
    public int mTabIndex;
    public HomeCardApi mApiCartoonServer;
    /**
     * Holds the pageInfo of the last response whose pageBody was non-empty; MapFunction sets it
     * and responses without cards leave it unchanged.
     */
    public CHCardBean.PageInfo mPageInfo;

    protected Disposable mRefreshDisposable;
    private Disposable mLoadMoreDisposable;

    /**
     * May be null when the one-argument constructor is used; it is only handed on to buildBanner.
     */
    protected HomeDataSource mOhCallBack;
    private static String TAG = "BasePagePresenter";
    /**
     * True while a load-more request is in flight. It blocks overlapping onLoadMore calls and also
     * keeps getHomeCardNet from overwriting the cache with a later page.
     */
    private boolean isLoadMore = false;
    /**
     * Set back to true at the start of every getHomeCardNet, then decided by checkLoadMoreEnable
     * from the response.
     */
    protected boolean loadMoreEnable = true;

    /**
     * Block ids already sent to PreloadManager. Ids are added only inside the pre-cache
     * subscriber, so each id is dispatched at most once per presenter.
     */
    private HashSet<String> mPreCacheDataIDSet = new HashSet<>();
    /**
     * A PublishSubject keeps nothing for late subscribers, so lists passed to handleCacheData
     * before initPreCacheData subscribes are dropped.
     */
    private PublishSubject<List<CHCardBean.PageBodyBean>> mPreCacheSubject = PublishSubject.create();

    /**
     * The first successful response fixes this value and later responses do not change it. A
     * failed response forces it to 1. Once it is -1, specialCard is stripped from every later
     * response.
     */
    private int mShowBanner = 0; //0为不确定，1为显示，-1为不显示。

    public BasePagePresenter(Context context) {
        this(context, null);
    }

    public BasePagePresenter(Context context, HomeDataSource ohCallBack) {
        super(context);
        mOhCallBack = ohCallBack;
        // The card API instance is built with the player core id and is shared by the page
        // requests and by the subscribe and unsubscribe calls.
        mApiCartoonServer = AcgApiFactory.getApi(HomeCardApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    @Override
    public void onInit(T view) {
        super.onInit(view);
        // Starts the pre-cache subscription each time a view is attached.
        initPreCacheData();
    }

    /**
     * Any response whose pageBody is null or empty, a failed request's empty bean included, turns
     * load-more off until the next getHomeCardNet call.
     */
    private void checkLoadMoreEnable(CHCardBean chCardBean) {
        if (chCardBean == null || CollectionUtils.isEmpty(chCardBean.pageBody)) {
            loadMoreEnable = false;
        } else {
            loadMoreEnable = true;
        }
    }

    /**
     * Only the first card whose cardBody type is 501 is handled. It is removed when the user is
     * logged out or when the history query returns nothing. Otherwise its bodyData is replaced
     * with the converted history items. The method runs in a doOnNext before observeOn, so it runs
     * off the main thread.
     */
    private void createHistoryBean(CHCardBean historyCard) {
        if (historyCard == null || historyCard.pageBody == null)
            return;

        CHCardBean.PageBodyBean history = null;
        boolean hasHistory = false;
        for (CHCardBean.PageBodyBean card : historyCard.pageBody) {
            if (card == null)
                continue;
            if (card.cardBody != null && card.cardBody.type == 501) {
                history = card;
                hasHistory = true;
                break;
            }
        }
        if (!hasHistory)
            return;

        if (!UserInfoModule.isLogin()) {
            historyCard.pageBody.remove(history);
            return;
        }


        Bundle bundle = new Bundle();
        // The business value follows contentType: 1 gives "1", 2 gives "0" and anything else gives
        // "". If bodyInfo is missing, the bundle goes out with no business key.
        if (history.cardBody != null && history.cardBody.bodyInfo != null) {
            if (history.cardBody.bodyInfo.contentType == 1) {
                bundle.putString("business", "1");
            } else if (history.cardBody.bodyInfo.contentType == 2) {
                bundle.putString("business", "0");
            } else {
                bundle.putString("business", "");
            }
        }

        // The query is built and executed inline, and its result is cast straight to a history
        // list.
        MarchResponse queryResponse = March.request("AcgHistoryComponent",
                AppGlobals.appContext, "ACTION_QUERY_LIST_ASYN").setParams(bundle).build().execute();

        if (queryResponse == null || queryResponse.getResult() == null) {
            historyCard.pageBody.remove(history);
            return;
        }

        List<AcgHistoryItemData> historyList = (List<AcgHistoryItemData>) queryResponse.getResult();
        if (CollectionUtils.isEmpty(historyList)) {
            historyCard.pageBody.remove(history);
            return;
        }
        // Any bodyData the server sent for this card is discarded and rebuilt from local history,
        // keeping the order of historyList.
        history.cardBody.bodyData = new ArrayList<>();
        for (AcgHistoryItemData historyItemData : historyList) {
            history.cardBody.bodyData.add(CardDataUtils.historyToBodyData(historyItemData));
        }
    }

    /**
     * Counts a response as content when either specialCard or pageBody is non-empty;
     * getHomeCardNet uses this to decide whether to cache it.
     */
    private boolean hasPageBody(CHCardBean cardBean) {
        if (cardBean == null) {
            return false;
        }
        return !CollectionUtils.isEmpty(cardBean.specialCard) || !CollectionUtils.isEmpty(cardBean.pageBody);
    }

    protected abstract Call<ComicServerBean<CHCardBean>> getNetCall();

    protected abstract String getCacheName();

    protected abstract String getAssetName();

    /**
     * The saved cache string is read first, then the asset if the cache is empty. Unparseable or
     * missing data becomes an empty CHCardBean, and the stream always emits exactly one item. That
     * item keeps the cached cards only while requestNum is still -1. Once a network request has
     * incremented it, an empty bean is sent instead, so cached cards cannot replace network
     * results. There is no observeOn, so subscribers receive the item on the io thread.
     */
    Observable<CHCardBean> getHomeCardCache(Context env) {
        return Observable.create((ObservableEmitter<CHCardBean> emitter) -> {
            String cachedString = CacheFileUtils.loadCachedString(mMemoryModule, mSystemModule, getCacheName());
            if (TextUtils.isEmpty(cachedString)) {
                cachedString = CacheFileUtils.readAssetString(env, getAssetName());
            }
            if (!TextUtils.isEmpty(cachedString)) {
                CHCardBean cachedData = JsonUtils.fromJson(cachedString, CHCardBean.class);
                if (cachedData != null) {
                    emitter.onNext(cachedData);
                } else {
                    emitter.onNext(new CHCardBean());
                }
            } else {
                emitter.onNext(new CHCardBean());
            }
            emitter.onComplete();
        }).map((card) -> {
            if (requestNum == -1) {
                return card;
            }
            return new CHCardBean();
        }).onErrorReturn((throwable) -> new CHCardBean()).subscribeOn(Schedulers.io());
    }

    /**
     * Each subscription performs one request. After the error fallback, the steps run in this
     * order: adjust requestNum, save to cache, update A/B test state, MapFunction, the request
     * pingback, createHistoryBean and checkLoadMoreEnable, then switch to the main thread.
     */
    protected Observable<CHCardBean> getHomeCardNet(int startId) {
        loadMoreEnable = true;
        return Observable.create((ObservableEmitter<CHCardBean> emitter) -> {
            // With requestNum starting at -1, a successful first request with cards moves it to 0
            // here and to 1 inside MapFunction, so buildBanner sees 1.
            requestNum++;
            currentRequest++;
            Response<ComicServerBean<CHCardBean>> response = getNetCall().execute();
            // Success requires HTTP 200, a body, non-null data and the body code "A00000".
            // Anything else emits an empty bean whose isRequestSuccess stays unset.
            if (null == response || 200 != response.code() || null == response.body() || null == response.body().data || !"A00000".equals(response.body().code)) {
                mShowBanner = 1;
                AcgLog2.verbose(TAG, null == response ? "response==null" : response);
                emitter.onNext(new CHCardBean());
            } else {
                // Marks real server data; onRefresh only shows the interest page for beans
                // carrying this flag.
                response.body().data.isRequestSuccess = true;
                if (mShowBanner == 0) {
                    mShowBanner = response.body().data.showBanner ? 1 : -1;
                }
                if (mShowBanner == -1) {
                    response.body().data.specialCard = null;
                    response.body().data.showBanner = false;
                }
                emitter.onNext(response.body().data);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).onErrorReturn((throwable) -> {
            AcgLog2.logThrowable(TAG, throwable);
            currentRequest--;
            return new CHCardBean();
        }).doOnNext((card) -> {
            if (requestNum == -1 && !CollectionUtils.isEmpty(card.pageBody)) {
                requestNum = 0;
            }
        }).doOnNext((card) -> {
            // Only refresh results with content are saved, and they are saved before MapFunction
            // runs. The cache therefore holds server-shaped data, with banner stripping already
            // applied.
            if (!isLoadMore && hasPageBody(card) && !TextUtils.isEmpty(getCacheName())) {
                CacheFileUtils.saveCachedString(mMemoryModule, mSystemModule, getCacheName(), JsonUtils.toJson(card));
            }
        }).doOnNext((card) -> ABTestManager.getInstance().updateFromCard(card))
                .map(MapFunction).doOnNext((card) -> {
            // The pingback gets "0" for a cold request and "1" otherwise. It runs after
            // MapFunction, so it sees blocked cards already filtered out.
            if (isRecommendPage()) {
                pushRequestPingback(card, IS_COLD_REQUEST ? "0" : "1");
            }
        }).doOnNext((card) -> createHistoryBean(card)).doOnNext((card) -> checkLoadMoreEnable(card))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Banner building, the requestNum increment and the pageInfo update happen only when pageBody
     * is non-empty. Shelf and history data are merged into one synthetic 319 card stored in novel.
     * Shelf items go under "shelf" and take the shelf's cardHead. History items go under "history"
     * unless ComicHomeCard_319.hideHistory is set. If there is history but no shelf, the card is
     * created without a cardHead.
     */
    Function<CHCardBean, CHCardBean> MapFunction = (newCard) -> {
        //本地逻辑处理
        if (newCard != null && !CollectionUtils.isEmpty(newCard.pageBody)) {
            HomeCardProcessor.buildBanner(newCard, ++requestNum, mTabIndex, mOhCallBack);// 模块逻辑处理
            if (isRecommendPage()) {
                HomeCardProcessor.filterBlockedCards(newCard.pageBody);
            }
            mPageInfo = newCard.pageInfo;
        }

        if (newCard != null && newCard.shelf != null && newCard.shelf.cardBody != null && !CollectionUtils.isEmpty(newCard.shelf.cardBody.bodyData)) {
            newCard.novel = createNovel();
            newCard.novel.extMap.put("shelf", newCard.shelf.cardBody.bodyData);
            newCard.novel.cardHead = newCard.shelf.cardHead;
        }

        if(!ComicHomeCard_319.hideHistory) {
            if (newCard != null && newCard.history != null && newCard.history.cardBody != null && !CollectionUtils.isEmpty(newCard.history.cardBody.bodyData)) {
                if (newCard.novel == null) {
                    newCard.novel = createNovel();
                }
                newCard.novel.extMap.put("history", newCard.history.cardBody.bodyData);
            }
        }
        return newCard;
    };

    /**
     * extMap is created here so that MapFunction can put entries into it directly.
     */
    private CHCardBean.PageBodyBean createNovel() {
        CHCardBean.PageBodyBean card = new CHCardBean.PageBodyBean();
        card.extMap = new HashMap<>();
        card.cardBody = new CHCardBean.PageBodyBean.CardBodyBean();
        card.cardBody.bodyType = "2_319";
        card.cardBody.type = 319;
        return card;
    }

    /**
     * Synchronized because a Subject must not receive onNext calls from several threads at once.
     * Null or empty lists are ignored.
     */
    synchronized public void handleCacheData(List<CHCardBean.PageBodyBean> cards) {
        if (!CollectionUtils.isEmpty(cards)) {
            mPreCacheSubject.onNext(cards);
        }
    }

    /**
     * Each list is flattened into cards and then into body items. Cards without bodyData map to
     * Observable.never(), which adds no items. Filtering and onNext run one item at a time on the
     * io worker, so a duplicate id inside a single batch is also skipped. An error ends the
     * subscription, and later handleCacheData calls then reach nothing.
     */
    public void initPreCacheData() {
        mPreCacheSubject.observeOn(Schedulers.io())
                .flatMap(new Function<List<CHCardBean.PageBodyBean>, ObservableSource<CHCardBean.PageBodyBean>>() {
                    @Override
                    public ObservableSource<CHCardBean.PageBodyBean> apply(List<CHCardBean.PageBodyBean> pageBodyBeans) throws Exception {
                        return Observable.fromArray(pageBodyBeans.toArray(new CHCardBean.PageBodyBean[pageBodyBeans.size()]));
                    }
                }).flatMap(new Function<CHCardBean.PageBodyBean, ObservableSource<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>>() {
            @Override
            public ObservableSource<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> apply(CHCardBean.PageBodyBean cardBodyBean) throws Exception {
                return (cardBodyBean != null && cardBodyBean.cardBody != null && !CollectionUtils.isEmpty(cardBodyBean.cardBody.bodyData)) ?
                        Observable.fromArray(cardBodyBean.cardBody.bodyData.toArray(new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean[cardBodyBean.cardBody.bodyData.size()]))
                        : Observable.never();
            }
        }).filter(new Predicate<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>() {
            @Override
            public boolean test(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean cardBodyDataBean) throws Exception {
                return cardBodyDataBean != null && cardBodyDataBean.blockData != null && !mPreCacheDataIDSet.contains(cardBodyDataBean.blockData.id);
            }
        }).subscribe(new Observer<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registers the subscription so it is disposed together with the presenter's other
                // work.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean cardBodyBean) {
                // The id is recorded before the switch, so blocks whose business is neither 1 nor
                // 2 are also never checked again.
                mPreCacheDataIDSet.add(cardBodyBean.blockData.id);
                switch (cardBodyBean.blockData.business) {
                    case 1:
                        PreloadManager.dispatch("preload_video", cardBodyBean.blockData.id);
                        break;
                    case 2:
                        PreloadManager.dispatch("comic", new ComicParamBean(cardBodyBean.blockData.id).toJson());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    /**
     * The context argument is ignored.
     */
    @Deprecated
    public void onRefresh(Context context, int startId) {
        onRefresh(startId);
    }

    /**
     * Resets currentRequest, clears the set of cards already pinged so they report again, and
     * cancels any refresh still running. All view callbacks run on the main thread, and each one
     * is skipped when the view has been detached.
     */
    public void onRefresh(int startId) {
        currentRequest = 0;
        mHasSendPingbackCardSet.clear();
        cancelDisposable(mRefreshDisposable);
        getHomeCardNet(startId).doOnNext((card) -> {
            if (mAcgView != null && card != null && card.isRequestSuccess) {
                ((BaseHomeFragmentPageView) mAcgView).onShowInterestPage(card);
            }
        }).subscribe(new Observer<CHCardBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mRefreshDisposable = d;
            }

            @Override
            public void onNext(CHCardBean chCardBean) {
                if (mAcgView == null) return;
                (mAcgView).onRefreshCards(chCardBean);

                if (mAcgView instanceof ICardPageView) {
                    ((ICardPageView) mAcgView).updateActionBarStatus(chCardBean);
                }

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (mAcgView == null) return;
                (mAcgView).onRefreshError(false);
            }

            @Override
            public void onComplete() {
                if (mAcgView != null) {
                    (mAcgView).onEndRefresh();
                }
            }
        });
    }

    /**
     * A call made while a load-more is in flight is ignored. When load-more is disabled, the view
     * is told there is nothing more and no request is made. The flag is cleared only in onError or
     * onComplete.
     */
    public void onLoadMore() {
        if (isLoadMore) return;
        if (!loadMoreEnable) {
            if (mAcgView != null) {
                mAcgView.onNoMore();
            }
            return;
        }
        isLoadMore = true;
        cancelDisposable(mLoadMoreDisposable);
        // Sticky items are removed from each page before it reaches the view, so appended pages do
        // not repeat them.
        getHomeCardNet(8)
                .doOnNext(HomeCardProcessor::removeStickyItems)
                .subscribe(new Observer<CHCardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mLoadMoreDisposable = d;
                    }

                    @Override
                    public void onNext(CHCardBean chCardBean) {
                        if (mAcgView != null) {
                            (mAcgView).onLoadMoreCards(chCardBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadMore = false;
                        e.printStackTrace();
                        if (mAcgView == null) return;
                        (mAcgView).onLoadMoreError();
                    }

                    @Override
                    public void onComplete() {
                        isLoadMore = false;
                        if (mAcgView != null) {
                            (mAcgView).onEndLoadMoreCards();
                        }
                    }
                });
    }

    /**
     * Empty hook for subclasses.
     */
    public void onResume() {
    }

    /**
     * Cancels any page request still running so that no callback reaches a released view.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        cancelDisposable(mRefreshDisposable);
        cancelDisposable(mLoadMoreDisposable);
    }

    /**
     * Adds no extra fields to card pingbacks.
     */
    @Override
    protected void addExtra(CHCardBean.PageBodyBean.CardBodyBean body, CHCardBean.PageBodyBean.BlockDataBean blockData, CardPingBackBean sendPingBackBean) {

    }

    /**
     * The sender is created on first use with the page's rpage source. Keys in the caller's map
     * overwrite the common parameters of the same name.
     */
    public void sendBabelPingBack(Map<String, String> map) {
        if (mPingbackModule == null)
            mPingbackModule = new PingbackSender(getRPageSource());
        Map<String, String> params = mPingbackModule.buildCommonParams(AppGlobals.appContext);
        params.putAll(map);
        mPingbackModule.sendEventPingback(params);
    }

    /**
     * Subscribes to one work, with business fixed to 1. Only success reaches the view; a failure
     * is disposed without telling it.
     */
    public void triggerSubscribe(final long workId) {
        SubscribePostBean bean = new SubscribePostBean();
        bean.business = 1;
        bean.workId = workId;
        AcgHttpUtil.callForData(mApiCartoonServer.addSubscribe(getCommonRequestParam(mContext), bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        if (mAcgView != null) {
                            (mAcgView).subscribeWorkSuccess(workId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }

    /**
     * Sends a list holding just this one id. Like triggerSubscribe, it reports only success to the
     * view.
     */
    public void triggerUnsubscribe(final long workId) {
        List<Long> idList = new ArrayList<>();
        idList.add(workId);
        AcgHttpUtil.callForData(mApiCartoonServer.removeSubscribe(getCommonRequestParam(mContext), idList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        if (mAcgView != null) {
                            (mAcgView).unsubscribeWorkSuccess(workId);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        mDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }
}

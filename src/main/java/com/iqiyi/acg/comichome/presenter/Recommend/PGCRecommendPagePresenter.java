/*
 * Presents a recommend tab in one of two modes, chosen by whether the tab item reports itself as
 * waterfall. In standard mode a card page is zipped with a banner ad load and the configured ad
 * position, so an ad placeholder can be inserted. In waterfall mode a refresh fetches the first
 * card page together with page 1 of a paged "smart" feed, and later load-mores fetch further smart
 * pages. mWfHelper holds the waterfall state: index is the last requested page, status is a Status
 * ordinal, and enabled is whether paging is active. The LOADING status stops overlapping requests,
 * and a refresh resets all three fields. The presenter also sends card impression and click
 * pingbacks, loads a float ad and binds the banner ad view.
 */
package com.iqiyi.acg.comichome.presenter.Recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_950;
import com.iqiyi.acg.comichome.fragment.SmartCardCallback;
import com.iqiyi.acg.comichome.fragment.recommend.PGCRecommendPageView;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;
import com.iqiyi.acg.comichome.utils.PingbackBuilder;
import com.iqiyi.acg.comichome.utils.HomeCardProcessor;
import com.iqiyi.acg.comichome.utils.LabelManager;
import com.iqiyi.acg.componentmodel.ad.FloatAd;
import com.iqiyi.acg.componentmodel.ad.loader.AdLoader;
import com.iqiyi.acg.componentmodel.ad.loader.AdSlot;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.launch.FirstLaunchState;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.iqiyi.dataloader.apis.CommunityApi;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

public class PGCRecommendPagePresenter extends BaseRecommendPagePresenter<PGCRecommendPageView> {

    private AdLoader mBannerAdDelegate;
    /**
     * Static, so it is shared by every instance in the process. Only the first non-waterfall
     * getNetCall during a first launch sends fLaunch=1.
     */
    private static boolean isFisrtRequest = true;

    /**
     * Waterfall paging state: index holds the last requested smart page, status holds a Status
     * ordinal, and enabled is set after each refresh according to whether the smart feed returned
     * cards.
     */
    private LoadState mWfHelper = new LoadState();

    /**
     * A protected CommunityApi field of this subclass, separate from the private one created in
     * the base constructor.
     */
    protected CommunityApi communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());


    private HomeOperationBean.TabItem mTabItem;

    public PGCRecommendPagePresenter(Context mContext, int tabIndex, HomeOperationBean.TabItem tab,
                                     HomeDataSource dataSource) {
        super(mContext, tabIndex, dataSource);

        this.mTabItem = tab;
    }

    /**
     * Creates the AdLoader lazily through a March request and reuses it afterwards. The observable
     * emits exactly one Boolean: false when no loader is available or loading fails, and true when
     * loading succeeds. This single value is what the zip in getHomeCardNet waits for.
     */
    private Observable<Boolean> checkBannerAd() {
        return Observable.<Boolean>create(e -> {
            if (mBannerAdDelegate == null) {
                mBannerAdDelegate = (AdLoader) March.newRequest("ACG_AD", AppGlobals.appContext,
                        "ACTION_GET_HOME_RECOMMEND_BANNER_AD")
                        .build().executeAndGet();
            }

            if (mBannerAdDelegate == null) {
                e.onNext(false);
                e.onComplete();
                return;
            }

            mBannerAdDelegate.load(mContext, new AdLoader.AdLoadCallback() {
                @Override
                public void onSuccess() {
                    e.onNext(true);
                    e.onComplete();
                }

                @Override
                public void onFail() {
                    e.onNext(false);
                    e.onComplete();
                }
            });
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reads the ad position from ConfigInfo.advertShowNum by taking its first comma-separated
     * entry, so "3,8" yields 3. It emits -1 when there is no response, the result is not a
     * successful ConfigInfo, or parsing throws.
     */
    private Observable<Integer> getBannerAdPos() {
        return Observable.create((ObservableOnSubscribe<Integer>) e -> March.newRequest("AcgAppComponent", AppGlobals.appContext,
                "QUERY_CONFIG_INFO").build().enqueue(marchResponse -> {
                    int pos = -1;
                    if (marchResponse != null) {
                        MarchResult result = marchResponse.getMarchResult();
                        if (result != null && result.getResultType() == MarchResult.ResultType.SUCCESS && result.getResult() instanceof ConfigInfo) {
                            try {
                                pos = Integer.parseInt(((ConfigInfo) result.getResult()).advertShowNum.split(",")[0]);
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    }

                    e.onNext(pos);
                    e.onComplete();
                })).observeOn(Schedulers.io());
    }

    @Override
    protected Observable<CHCardBean> getHomeCardNet(final int loadFlag) {
        // A waterfall tab returns the plain card request, so no banner ad is loaded and no
        // placeholder is inserted.
        if (mTabItem != null && mTabItem.isWaterfall())
            return super.getHomeCardNet(loadFlag);

        // zip emits only after all three sources have each emitted once. The card bean therefore
        // waits for both the ad load result and the position before insertAdPlaceholder runs.
        return Observable.zip(super.getHomeCardNet(loadFlag), checkBannerAd(), getBannerAdPos(),
                new Function3<CHCardBean, Boolean, Integer, CHCardBean>() {
                    @Override
                    public CHCardBean apply(CHCardBean chCardBean, Boolean adEnable, Integer pos) throws Exception {
                        if (chCardBean != null) {
                            HomeCardProcessor.insertAdPlaceholder(chCardBean, adEnable, pos, loadFlag);
                        }
                        return chCardBean;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected Call<ComicServerBean<CHCardBean>> getNetCall() {
        // A waterfall tab uses the channel operation endpoint instead of the recommend endpoint.
        if (mTabItem != null && mTabItem.isWaterfall()) {
            return getNetCallWf();
        }
        int fLaunch = 0;
        if (FirstLaunchState.getInstance().isFirstLaunch() && isFisrtRequest) {
            fLaunch = 1;
        }
        // The flag is cleared on every call, whether or not this is a first launch, so fLaunch can
        // be 1 at most once per process.
        isFisrtRequest = false;
        return mApiCartoonServer.postRecommendCards(getRecommendParams(), LabelManager.getInstance().getLabelBean(), fLaunch, 0);
    }

    /*** 瀑布流接口 pgc***/
    protected Call<ComicServerBean<CHCardBean>> getNetCallWf() {
        // cardId is the tab id, or "" when there is no tab item. The page number is
        // currentRequest.
        Map<String, String> paramMap = AcgHttpUtil.getCommonParams();
        paramMap.put("cardId", mTabItem == null ? "" : mTabItem.id);
        return mApiCartoonServer.getChannelOperation(paramMap, mTabItem.channelParam, mTabItem.channelType,
                currentRequest, "", "");
    }

    /*** 瀑布流接口smart **/
    public Observable<ComicServerBean<SmartCardResult>> getSmartWf() {
        // Returns an empty observable when there is no tab or a smart request is still LOADING.
        // Otherwise it marks LOADING and pre-increments index, so the first call after a refresh
        // requests page 1. On success, status is reset later by smartResultWf. On error, index and
        // status are rolled back here so the same page is requested again.
        if (mTabItem == null || mWfHelper.status == Status.LOADING.ordinal())
            return Observable.empty();
        mWfHelper.status = Status.LOADING.ordinal();
        final int prepare = ++mWfHelper.index;
        return mApiCartoonServer.getChannelContent(mTabItem.channelParam, mTabItem.channelType, prepare,
                "", "", AcgHttpUtil.getCommonParams())
                .subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> ((SmartCardCallback) mAcgView).setEnableLoadMore(true))
                .doOnError(throwable -> {
                    mWfHelper.index--;
                    mWfHelper.status = Status.INIT.ordinal();
                });
    }

    private Map<String, String> getRecommendParams() {
        // The "request" parameter carries currentRequest as the page counter for the recommend
        // endpoint.
        Map<String, String> paramMap = AcgHttpUtil.getCommonParams();
        paramMap.put("trocName", "recommendPage");
        paramMap.put("request", String.valueOf(currentRequest));
        return paramMap;
    }

    @Override
    protected String getAssetName() {
        return "recommend.json";
    }

    @Override
    protected String getCacheName() {
        return "home_recommend_page_cache";
    }

    //更新数据
    private void mergeData(CHCardBean cardBean) {
        // A null bean is ignored. pageBody is created first so buildBanner and the blocked-card
        // filter never see null. requestNum is pre-incremented, so the first merge passes 1.
        if (cardBean == null) {
            return;
        }

        if (cardBean.pageBody == null)
            cardBean.pageBody = new ArrayList<>();

        HomeCardProcessor.buildBanner(cardBean, ++requestNum, mTabIndex, mOhCallBack);

        if (isRecommendPage()) {
            HomeCardProcessor.filterBlockedCards(cardBean.pageBody);
        }

        // Stores the page info of the merged bean for later paging.
        mPageInfo = cardBean.pageInfo;
    }

    /*** 处理smart结果 **/
    private void smartResultWf(CHCardBean cardBean, ComicServerBean<SmartCardResult> it) {
        // status is reset to INIT before any branch, so the LOADING guard in getSmartWf only holds
        // while a request is running. Any code other than A00000 or E00006 just returns the state
        // to INIT.
        mWfHelper.status = Status.INIT.ordinal();
        if (it != null) {
            if (TextUtils.equals("A00000", it.code)) {
                if (mAcgView == null) {
                    return;
                }
                // Index 1 means the first smart page of a refresh, which comes with a card bean to
                // merge and fully replaces the view's content. Later pages are passed with a null
                // card bean and are only appended.
                if (mWfHelper.index == 1) {
                    mergeData(cardBean);
                    ((SmartCardCallback) mAcgView).refreshSmart(cardBean, it.data);
                } else {
                    ((SmartCardCallback) mAcgView).updataSmart(it.data);
                }
                mAcgView.onEndLoadMoreCards();
                ((SmartCardCallback) mAcgView).setEnableLoadMore(true);
            } else if (TextUtils.equals("E00006", it.code)) {
                if (mAcgView == null) {
                    return;
                }
                // E00006 marks the end of the smart feed. isLoadMoreEnable and onLoadMoreWf then
                // stop requesting pages unless loadMoreEnable is set.
                mWfHelper.status = Status.NOMORE.ordinal();
                ((SmartCardCallback) mAcgView).setEnableLoadMore(false);

            }
        } else {
            // A null smart response shows a plain "error" toast and leaves the view untouched.
            ToastHelper.showToast(mContext, "error");
        }
    }

    @Override
    public void handleImpressionPingback(final List<CHCardBean.PageBodyBean> cardBodyBeans) {
        // Cards with body type 2_322 whose position has not been reported get their own pingback
        // with block bt_cd_tag_card on an io thread. They are then removed from the list, and the
        // remaining cards go to the superclass handler. If the stream fails, the whole list goes
        // to the superclass instead.
        if (CollectionUtils.isNullOrEmpty(cardBodyBeans)) {
            return;
        }

        Observable.fromIterable(cardBodyBeans)
                .subscribeOn(Schedulers.io())
                .filter(cardBean -> {
                    if (cardBean != null && cardBean.cardBody != null) {
                        if (TextUtils.equals(cardBean.cardBody.bodyType, "2_322")) {
                            return true;
                        }
                    }
                    return false;
                })
                .filter(cardBean -> {
                    String cardPosition = String.valueOf(cardBean.position);
                    // Positions are tracked as strings in mHasSendPingbackCardSet, so each
                    // position is reported once until a waterfall refresh clears the set.
                    return !mHasSendPingbackCardSet.contains(cardPosition);
                })
                .map(cardBean -> {
                    String cardPosition = String.valueOf(cardBean.position);
                    mHasSendPingbackCardSet.add(cardPosition);
                    PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                    builder.setBlock("bt_cd_tag_card");
                    builder.setContext(mContext);
                    builder.setRpage("commend1");
                    builder.initParams();
                    builder.setPosition(cardBean.position);

                    if (cardBean.cardBody.bodyData != null &&
                            !cardBean.cardBody.bodyData.isEmpty() &&
                            cardBean.cardBody.bodyData.get(0) != null &&
                            cardBean.cardBody.bodyData.get(0).blockData != null) {
                        CHCardBean.PageBodyBean.BlockDataBean block = cardBean.cardBody.bodyData.get(0).blockData;
                        // The block's pingback objects are turned into maps through a Gson JSON
                        // round trip. Conversion failures are ignored, so the pingback is still
                        // sent with the base parameters.
                        Gson gson = new Gson();
                        try {
                            if (block.pingback != null) {
                                builder.addParams(gson.fromJson(gson.toJson(block.pingback), HashMap.class));
                            }
                            if (block.uPingBack != null) {
                                builder.addParams(gson.fromJson(gson.toJson(block.uPingBack), HashMap.class));
                            }
                        } catch (Exception ignore) {
                        }
                    }

                    builder.send("36");
                    return cardBean;
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<CHCardBean.PageBodyBean>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<CHCardBean.PageBodyBean> beanList) {
                        if (!beanList.isEmpty()) {
                            // removeAll changes the caller's list, so the superclass only sees
                            // cards that did not get the tag pingback.
                            cardBodyBeans.removeAll(beanList);
                        }

                        superPingback(cardBodyBeans);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        superPingback(cardBodyBeans);
                    }
                });
    }

    private void superPingback(List<CHCardBean.PageBodyBean> cardBodyBeans) {
        super.handleImpressionPingback(cardBodyBeans);
    }

    @Override
    public void sendBabelRecommendPingback(CardPingBackBean backBean) {
        // Entries are added in order, so card-specific values override common ones, and rpage and
        // bstp are set last.
        Map<String, String> param = new HashMap<>(20);
        param.putAll(mPingbackModule.getCommonPingbackParams(mContext));
        param.putAll(PingbackBuilder.buildPingbackMap(backBean));
        param.put("rpage", getRpage());
        param.put("bstp", "3");
        mPingbackModule.sendBabelPingback(param);
    }

    @Override
    public String getBlock(int position) {
        // The position is zero-padded to four digits after "40001", so 7 gives "400010007".
        return String.format(Locale.ENGLISH, "40001%04d", position);
    }

    @Override
    protected void addExtra(CHCardBean.PageBodyBean.CardBodyBean bean, CHCardBean.PageBodyBean.BlockDataBean blockDataBean, CardPingBackBean pingbackBean) {
        // Only type 304 cards that come from middle control get the bt_cd_i2i_old block. All other
        // cards keep their existing block.
        if (bean.fromMiddleControl && bean.type == 304) {
            pingbackBean.setBlock("bt_cd_i2i_old");
        }
    }

    @Override
    public String getRpage() {
        return "commend1";
    }

    @Override
    public boolean isRecommendPage() {
        return true;
    }

    public String getChannel() {
        // Returns "" when there is no tab item.
        return mTabItem == null ? "" : mTabItem.channelParam;
    }

    public void getFloatAd() {
        // A null ad from the March request is turned into an error. The view then gets
        // onShowFloatAd(null), so it is called in both outcomes while it is attached.
        Single.<FloatAd>create(emitter -> {
            FloatAd floatAd = (FloatAd) March.newRequest("ACG_AD", mContext,
                    "get_floating_ad_data_view").build().executeAndGet();
            if (floatAd != null) {
                emitter.onSuccess(floatAd);
            } else {
                emitter.onError(new Exception());
            }
        }).compose(RxUtils.<FloatAd>singleAsyncTransformer())
                .subscribe(new SingleObserver<FloatAd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(FloatAd floatAd) {
                        if (mAcgView != null) {
                            ((PGCRecommendPageView) mAcgView).onShowFloatAd(floatAd);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            ((PGCRecommendPageView) mAcgView).onShowFloatAd(null);
                        }
                    }
                });
    }

    public void attachBannerAd(@NonNull ViewGroup adContainer, AdSlot.AdBindCallback callback) {
        // Does nothing until checkBannerAd has created the loader. When the container's root view
        // is a HomeCardItemView_950, its background is set from the ad id.
        if (mBannerAdDelegate != null) {
            mBannerAdDelegate.bind(adContainer, callback);
            if (adContainer.getRootView() instanceof HomeCardItemView_950) {
                ((HomeCardItemView_950) adContainer.getRootView()).setBackgroundUrl(mBannerAdDelegate.getAdId());
            }
        }
    }

    @Override
    public boolean isLoadMoreEnable() {
        // In waterfall mode, load-more stays enabled until the smart feed reaches NOMORE, or while
        // loadMoreEnable is true.
        if (mTabItem != null && mTabItem.isWaterfall())
            return loadMoreEnable || mWfHelper.status != Status.NOMORE.ordinal();

        return super.isLoadMoreEnable();
    }

    @Override
    public void onLoadMore() {
        if (mTabItem != null && mTabItem.isWaterfall()) {
            onLoadMoreWf();
        } else super.onLoadMore();
    }

    /*** waterfall api **/
    public void onLoadMoreWf() {
        // enabled is false when the last refresh returned no smart cards. Load-more then falls
        // back to the superclass path.
        if (mWfHelper.enabled) {
            if (mWfHelper.status == Status.NOMORE.ordinal()) {
                if (mAcgView != null) {
                    ((PGCRecommendPageView) mAcgView).onNoMore();
                }
                return;
            }
            // The result is handled with a null card bean because only the refresh merges cards.
            // On error, only the spinner is stopped here, since getSmartWf already rolled back its
            // paging state.
            mRefreshDisposable = getSmartWf()
                    .observeOn(AndroidSchedulers.mainThread()).
                            subscribe(smartResult -> smartResultWf(null, smartResult), throwable -> {
                                if (mAcgView != null) {
                                    mAcgView.onEndLoadMoreCards();
                                }
                            });
        } else {
            super.onLoadMore();
        }
    }


    @Override
    public void onRelease() {
        if (mBannerAdDelegate != null) {
            // The ad loader is destroyed before the superclass release cancels the remaining
            // subscriptions.
            mBannerAdDelegate.destroy();
        }
        super.onRelease();
    }


    @Override
    public void onRefresh(int type) {
        if (mTabItem != null && mTabItem.isWaterfall()) {
            onRefreshWf(type);
        } else {
            super.onRefresh(type);
        }
    }

    /*** waterfall api **/
    public void onRefreshWf(int type) {
        // Resets the page index, the request counter and the pingback dedupe set, and cancels any
        // pending refresh or load-more. It also sets INIT so the getSmartWf call below is not
        // rejected by its LOADING guard.
        mWfHelper.index = 0;
        currentRequest = 0;
        mHasSendPingbackCardSet.clear();
        cancelDisposable(mRefreshDisposable);
        mWfHelper.status = Status.INIT.ordinal();
        currentRequest = 0;
        // Zips page 1 of the cards with page 1 of the smart feed. The interest page is shown as
        // soon as a successful card bean arrives, before the zip combines it.
        Observable.zip(super.getHomeCardNet(1).doOnNext(
                                (@NonNull CHCardBean it) -> {
                                    if (mAcgView != null && it != null && it.isRequestSuccess) {
                                        ((PGCRecommendPageView) mAcgView).onShowInterestPage(it);
                                    }
                                }),
                getSmartWf(), (rightCard, smartCard) -> {
                    Map<String, Object> result = new HashMap<>();
                    result.put("cardBean", rightCard);
                    result.put("smart", smartCard);
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRefreshDisposable = d;
                    }

                    @Override
                    public void onNext(Map<String, Object> objectMap) {
                        CHCardBean cHCardBean = (CHCardBean) objectMap.get("cardBean");
                        ComicServerBean<SmartCardResult> smartResult = (ComicServerBean<SmartCardResult>) objectMap.get("smart");
                        // Both results being null is treated as a refresh failure. If only one is
                        // null, smartResultWf still runs.
                        if (cHCardBean == null && smartResult == null) {
                            if (mAcgView != null) {
                                ((PGCRecommendPageView) mAcgView).onRefreshError(false);
                            }
                        } else {
                            smartResultWf(cHCardBean, smartResult);
                            // Paging is enabled only when the first smart page held cards.
                            // Otherwise the state becomes NOMORE so load-more stops.
                            if (smartResult != null && smartResult.data != null &&
                                    !CollectionUtils.isNullOrEmpty(smartResult.data.getCards())) {
                                mWfHelper.enabled = true;
                            } else {
                                mWfHelper.enabled = false;
                                mWfHelper.status = Status.NOMORE.ordinal();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Resets the status so the LOADING guard does not block the next request.
                        mWfHelper.status = Status.INIT.ordinal();
                        if (mAcgView == null) return;
                        ((PGCRecommendPageView) mAcgView).onRefreshError(false);
                    }

                    @Override
                    public void onComplete() {
                        // Ends the refresh animation once the zipped stream completes.
                        if (mAcgView != null) {
                            ((PGCRecommendPageView) mAcgView).onEndRefresh();
                        }
                    }
                });
    }
}

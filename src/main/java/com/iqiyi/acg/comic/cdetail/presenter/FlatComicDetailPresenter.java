/*
 * Drives the detail page of one comic: it loads data, pushes results to the attached view, records
 * recommendation impressions and starts navigation. init reads the comic id from the launching
 * Intent and then starts several independent requests: related recommendations, the full catalog,
 * collection state, the detail itself and a config query. Each result goes to a matching view
 * callback. The detail first appears from Intent extras when they are complete, then from
 * ComicProviderDelegate. Impressions follow a separate path: handleImpressionPingBack feeds a
 * PublishSubject that onInit wires up, and a shared concurrent map keyed by card id accumulates
 * show time and records whether each card was reported. init must run before methods that use
 * mComicId, because the provider is created lazily with whatever id is set at that moment.
 */
package com.iqiyi.acg.comic.cdetail.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comic.CollectionChecker;
import com.iqiyi.acg.comic.FlatComicBabelPingbackUtils;
import com.iqiyi.acg.comic.cdetail.IFlatComicDetailView;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.LocaleParams;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.RewardTicketService;
import com.iqiyi.dataloader.beans.BlockImpressionData;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.DetailRecommendBean;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;
import com.iqiyi.dataloader.beans.ticket.FansGfitRankDetailInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;
import com.iqiyi.dataloader.beans.ticket.FansTicketRankDetailInfo;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.preloader.beans.ComicParamBean;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.utils.DataTypeConverter;
import com.iqiyi.dataloader.utils.HistoryRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.Response;

/**
 * Callbacks read mAcgView, which comes from the base presenter, and skip the view update while it
 * is null. A result that arrives after the view is gone is dropped.
 */
public class FlatComicDetailPresenter extends AcgBaseMvpModulePresenter<IFlatComicDetailView> {
    /**
     * Each handle is stored in its observer's onSubscribe. A repeated request or onRelease can
     * then dispose the one in flight, and several callbacks also dispose their own handle on
     * onError or onComplete.
     */
    private Disposable mGetDetailDisposable;
    private Disposable mGetComicBenefitDisposable;
    private Disposable mGetCollectionStatus;
    private Disposable getRelatedRecommendDisposable;
    private Disposable mFollowOrNot;
    private Disposable mGetAllCatalogDisposable;
    private Disposable mFunNotifyDisposable;
    private Disposable getWorksDataDisposable;

    private ComicApi mCartoonServer;
    private CommunityApi mCommentServer;
    private final RewardTicketService mServerApi;

    /**
     * Starts empty and is set only by init. getRelatedRecommend returns early while it is empty,
     * but other requests send it as it is.
     */
    private String mComicId = "";
    /**
     * Holds the last recommendation list received. sendValidShowCardPingBack does nothing while
     * this is null or empty.
     */
    private List<DetailRecommendBean> mRelatedRecommendBeans;

    /**
     * This is a Reactive Streams Subscription from refreshProgress, so it is cancelled rather than
     * disposed. It also drives the one-at-a-time request pattern there.
     */
    private Subscription historySubscription;
    /**
     * Set only from the provider's detail, never from the Intent-built placeholder.
     * toggleCollection therefore attaches collection extras only after the provider has delivered.
     */
    private ComicDetailNBean mComicDetail;
    /**
     * Episode id most recently handed to the preloader. It is empty when no last-watch info
     * exists.
     */
    private String initEpisodeId;
    /**
     * Generated once per init. It is sent as "ce" in show pingbacks and passed into the V2
     * recommendation pingback parameters.
     */
    private String sessionId;
    /**
     * Raw string extra from the Intent. init parses it into a long and treats a parse failure as
     * -1.
     */
    private String circleId = "";
    /**
     * Created on first use by getComicProvider and reused afterwards, so it keeps the comic id it
     * was built with.
     */
    private ComicProviderDelegate mComicProvider;

    private Context context;
    /**
     * A PublishSubject does not replay, so batches pushed before onInit subscribes to it are lost.
     */
    private PublishSubject<List<RelatedRecommendBean>> mImpressionPingbackSubject = PublishSubject.create();
    /**
     * Keyed by recommendation id. It is written on an io thread by the impression pipeline and
     * read by both pingback senders, hence the concurrent map.
     */
    private Map<String, BlockImpressionData> mImpressionCardMap = new ConcurrentHashMap<>();
    /**
     * Wall-clock times in milliseconds of the previous and the current impression batch. A value
     * of 0 in mLastTime means no batch has been processed yet.
     */
    private long mLastTime = 0;
    private long mCurrentTime = 0;
    /**
     * Minimum accumulated show time in milliseconds a card needs before sendValidShowCardPingBack
     * reports it. The V2 sender does not use it.
     */
    private long VALID_IMPRESSION_TIME = 200;
    
    /**
     * Builds the three Retrofit-style service interfaces from AcgApiFactory, each with a
     * PlayerConfigHelper value as its second argument. Only mServerApi is final.
     */
    public FlatComicDetailPresenter(Context context) {
        super(context);
        this.context = context;
        mCartoonServer = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        mCommentServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerVersion());
        mServerApi = AcgApiFactory.createApi(RewardTicketService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Disposes only a live handle, so it can be called before any query has run or after one has
     * finished.
     */
    private void cancelUpdateCollectStatus(){
        if (mGetCollectionStatus != null && !mGetCollectionStatus.isDisposed()) {
            mGetCollectionStatus.dispose();
        }
    }

    /**
     * Reactive Streams requires cancel to be idempotent, so calling it on an already completed
     * history stream is harmless.
     */
    private void cancelUpdateHistoryStatus() {
        if (historySubscription != null) {
            historySubscription.cancel();
        }
    }

    /**
     * Returns a cold Observable. No follow request is sent until followAuthorOrNot subscribes to
     * it.
     */
    private Observable<Boolean> followAuthor(String followId) {
        HashMap<String, String> requestParams = AcgHttpUtil.getCommonParams();
        requestParams.put("followId", followId);
        return AcgHttpUtil.callForResult(mCommentServer.followUser(requestParams));
    }

    /**
     * Runs a blocking execute inside Observable.create, so the caller must subscribe on a
     * background scheduler; getAllCatalogByOnce uses Schedulers.io. It asks for episodes from
     * index 0 with the given page size in one call.
     */
    private Observable<ComicCatalog> getAllCatalogObservable(final int size) {
        return Observable.create(emitter->{
            Map<String,String> params = getCommonRequestParam(AppGlobals.appContext);
            params.put("comicId",mComicId);
            params.put("episodeIndex","0");
            params.put("order","2");
            params.put("size",size + "");
            Response<ComicServerBean<ComicPagedCatalogNBean>> response=null;
            ComicCatalog result=null;
            try {
                // A network exception is only logged; the null response then falls through to the
                // error branch below.
                response = mCartoonServer.getComicCatalog(params).execute();
            } catch (Exception e) {
                AcgLog2.logThrowable(e);
            }
            // The body is accepted only when its code equals "A00000" and the data, allCatalog and
            // its comicEpisodes list are all present and non-empty. Anything else leaves result
            // null.
            if (response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code) &&
                    response.body().data != null && response.body().data.allCatalog != null && !CollectionUtils.isEmpty(response.body().data.allCatalog.comicEpisodes)) {
                result=DataTypeConverter.CatalogConverter.toComicCatalog(response.body().data, mComicId);
            }
            // If the subscriber disposed while the blocking call ran, nothing is emitted at all.
            // Otherwise the catalog is emitted when its converted episode list is non-empty, and
            // an error is raised when it is not.
            if (!emitter.isDisposed()) {
                if (result != null && !CollectionUtils.isEmpty(result.episodeItemList)) {
                    emitter.onNext(result);
                } else {
                    emitter.onError(new Throwable("invalid catalog response"));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls create a single delegate. That delegate binds
     * the value of mComicId at that moment, so a call before init binds an empty id for the rest
     * of this presenter's life.
     */
    private synchronized ComicProviderDelegate getComicProvider(){
        if (mComicProvider == null) {
            mComicProvider = new ComicProviderDelegate(AppGlobals.appContext, mComicId);
        }
        return mComicProvider;
    }

    /**
     * Mirror of followAuthor that calls the unfollow endpoint with the same parameters. It is also
     * cold until subscribed.
     */
    private Observable<Boolean> unfollowAuthor(String followId) {
        HashMap<String, String> requestParams = AcgHttpUtil.getCommonParams();
        requestParams.put("followId", followId);
        return AcgHttpUtil.callForResult(mCommentServer.unFollowUser(requestParams));
    }

    /**
     * Cancels any earlier query first, so a stale collected flag cannot reach the view after a
     * newer one. The Boolean from CollectionChecker is passed straight to onRefreshCollectStatus.
     */
    private void getCollection() {
        cancelUpdateCollectStatus();
        CollectionChecker.getInstance().queryCollected(mContext, mComicId)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetCollectionStatus = d;
                    }

                    @Override
                    public void onNext(Boolean recordItem) {

                        if (mAcgView != null) {
                            mAcgView.onRefreshCollectStatus(recordItem);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelDisposable(mGetCollectionStatus);
                    }

                    @Override
                    public void onComplete() {
                        cancelDisposable(mGetCollectionStatus);
                    }
                });
    }

    /**
     * Moves each batch of visible cards to an io thread and updates the shared map. New ids get a
     * fresh BlockImpressionData; unreported ones gain the time since the previous batch. The whole
     * map then goes to sendValidShowCardPingBackV2, which reports each unreported entry once.
     */
    private void initImpressionPingback(){
        mImpressionPingbackSubject
                .observeOn(Schedulers.io())
                .flatMap(new Function<List<RelatedRecommendBean>, ObservableSource<Map<String, BlockImpressionData>>>() {
                    @Override
                    public ObservableSource<Map<String, BlockImpressionData>> apply(List<RelatedRecommendBean> itemChannelAdapterBeans) throws Exception {
                        // A single timestamp is taken per batch, so every card in the batch gets
                        // the same increment.
                        mCurrentTime = System.currentTimeMillis();
                        for (RelatedRecommendBean itemChannelAdapterBean : itemChannelAdapterBeans) {
                            if(itemChannelAdapterBean != null && !TextUtils.isEmpty(itemChannelAdapterBean.id)){
                                //说明改卡片已保存数据，并未上报
                                if(mImpressionCardMap.containsKey(itemChannelAdapterBean.id)){
                                     BlockImpressionData blockImpressionData = mImpressionCardMap.get(itemChannelAdapterBean.id);
                                    if (blockImpressionData != null && !blockImpressionData.hasPingBack) {
                                        long time = blockImpressionData.showTime;
                                        // The increment counts only once a previous batch exists.
                                        // Example: first batch at 1000 ms stores the card, and
                                        // mLastTime becomes 1000. The same card in a batch at 1300
                                        // ms gains 300 ms. The elapsed time is added whether or
                                        // not the card was visible in between.
                                        if (mLastTime > 0) {
                                            time += (mCurrentTime - mLastTime);
                                        }
                                        blockImpressionData.showTime = time;
                                        mImpressionCardMap.put(itemChannelAdapterBean.id, blockImpressionData);
                                    }
                                    //说明改卡片未保存过曝光数据，并未上报
                                } else {
                                    // The first sighting creates the entry without adding time,
                                    // because the constructor supplies its initial state.
                                    mImpressionCardMap.put(itemChannelAdapterBean.id, new BlockImpressionData(itemChannelAdapterBean));
                                }
                            }
                        }
                        // Advanced after the loop, so the next batch measures from this one even
                        // when the batch was empty or every card was skipped.
                        mLastTime = mCurrentTime;
                        // Emits the shared map itself rather than a snapshot, so the sender reads
                        // and sets the same flags that later batches and onRelease see.
                        return Observable.fromArray(mImpressionCardMap);
                    }
                })
                .subscribe(new Observer<Map<String, BlockImpressionData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, BlockImpressionData> map) {
                        sendValidShowCardPingBackV2(map);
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

    /**
     * Disposes any earlier follow call so only the latest toggle can update the view. On any
     * emitted value the view receives the requested follow state; the Boolean content is not
     * checked. Errors are only printed.
     */
    public void followAuthorOrNot(final boolean follow, String userId) {
        RxUtils.dispose(mFollowOrNot);
        Observable<Boolean> observable;
        if (follow) {
            observable = followAuthor(userId);
        } else {
            observable = unfollowAuthor(userId);
        }
        observable.compose(RxUtils.asyncTransformer()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mFollowOrNot = d;
            }

            @Override
            public void onNext(@NonNull Boolean aBoolean) {
                if (mAcgView != null) {
                    mAcgView.onUpdateFollowStatus(follow);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The size is passed as the page size, so one request can return the whole catalog; init uses
     * 2000. Failures, including an empty catalog, end silently without a view callback.
     */
    public void getAllCatalogByOnce(int size) {
        getAllCatalogObservable(size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ComicCatalog>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetAllCatalogDisposable = d;
                    }

                    @Override
                    public void onNext(ComicCatalog comicCatalog) {
                        RxUtils.dispose(mGetAllCatalogDisposable);
                        if (mAcgView != null) {
                            mAcgView.onGetAllCatalog(comicCatalog);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(mGetAllCatalogDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mGetAllCatalogDisposable);

                    }
                });
    }


    /**
     * Does nothing for an empty id or for the logged-in user's own id. Otherwise the listener
     * forwards icon, name, fan count and follow state of the returned user to the view. Errors are
     * ignored.
     */
    public void getAssociateAccount(final String virtual_id) {
        if (TextUtils.isEmpty(virtual_id) || TextUtils.equals(virtual_id, UserInfoModule.getUserId())) {
            return;
        }

        UserInfoModule.requestUserInfoWithCommunity(virtual_id, new IUserInfoUpdateListenerListener() {
            @Override
            public void onUserInfoChanged(boolean isLogin, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
                if (mAcgView != null) {
                    mAcgView.onGetAssociateAccount(virtual_id, newUserInfo.icon, newUserInfo.name, newUserInfo.fansCount, newUserInfo.isFollowed);
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        }, true);
    }

    /**
     * Requests page 1 with 3 entries of the monthly ticket fan ranking. A failure produces no view
     * callback; onFail returns either way.
     */
    public void getComicFansMonthTicketRankList(String comicId) {
        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("comicId", comicId);
        params.put("page", "1");
        params.put("size", "3");
        mServerApi.getFansTicketListAlt(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<List<FansTicketListInfo>>("查询漫画粉丝月票排行榜数据") {
                    @Override
                    protected void onSuccess(List<FansTicketListInfo> data) {
                        if (mAcgView == null) {
                            return;
                        }
                        mAcgView.onFansListSuccess(data);
                    }

                    @Override
                    protected void onFail(String message) {
                        if (mAcgView == null) {
                            return;
                        }
                    }
                });
    }

    /**
     * Unlike the fan list, this request reports failures too, passing the message to
     * onComicDetailFailed.
     */
    public void getComicMonthTicketRankDetail(String comicId) {
        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("comicId", comicId);
        mServerApi.getFansTicketRankDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultCallBack<FansTicketRankDetailInfo>("查询漫画月票排行详情") {
                    @Override
                    protected void onSuccess(FansTicketRankDetailInfo data) {
                        if (mAcgView == null) {
                            return;
                        }
                        mAcgView.onComicDetailSuccess(data);
                    }

                    @Override
                    protected void onFail(String message) {
                        if (mAcgView == null) {
                            return;
                        }
                        mAcgView.onComicDetailFailed(message);
                    }
                });
    }

    /**
     * Disposes any earlier request first. The price comes from the comic provider, so it is tied
     * to the id bound there. Errors are ignored.
     */
    public void getComicPriceLimitTime() {
        RxUtils.dispose(mGetComicBenefitDisposable);
        getComicProvider().getMonthlyBenefitPrice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ComicPriceLimitTimeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetComicBenefitDisposable = d;
                    }

                    @Override
                    public void onNext(ComicPriceLimitTimeBean comicLimitTimeBean) {
                        if (mAcgView != null) {
                            mAcgView.onRefreshBenefit(comicLimitTimeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the top 3 of the gift ranking through requestGiftRankList. No disposable is kept, so
     * the request cannot be cancelled from this class.
     */
    public void getComicRewardGiftRankInfo(String comicId) {

        requestGiftRankList(comicId, "3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FansTicketListInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<FansTicketListInfo> list) {
                        if (mAcgView != null) {
                            mAcgView.onGetGiftRankSuccess(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Starts four independent requests. Each result goes to its own view callback in whatever
     * order it arrives. Nothing runs when the id is null or no view is attached.
     */
    public void getComicTicketRankByNet(String comicId) {
        if (comicId == null || mAcgView == null) {
            return;
        }
        getComicFansMonthTicketRankList(comicId);
        getComicMonthTicketRankDetail(comicId);
        getRewardRankDetail(comicId);

        getComicRewardGiftRankInfo(comicId);
    }

    /**
     * Disposes any earlier recommendation request and passes the id twice, as the "id" parameter
     * and as a separate argument. The membership flag is sent as the string "true" or "false".
     */
    public void getRelatedRecommend() {
        if (TextUtils.isEmpty(mComicId)) {
            return;
        }
        RxUtils.dispose(getRelatedRecommendDisposable);
        Map<String, String> requestParams = AcgHttpUtil.getCommonParams();
        requestParams.put("id", mComicId);
        requestParams.put("callCenter", "1");
        requestParams.put("scenarioId", "3");
        requestParams.put("isFUNMember","" + UserInfoModule.hasMonthlyMember());
        AcgHttpUtil.callForData(mCartoonServer.getComicRecommend(requestParams,mComicId))
                .map(data->{
                    return data.comics;
                })
                .doOnNext(new Consumer<List<DetailRecommendBean>>() {
            @Override
            public void accept(List<DetailRecommendBean> detailRecommendBeans) throws Exception {
                // Joins each item's category names with a middle dot into categoryStr. Example:
                // names A, B, C give "A·B·C", and a single name gives just that name. Items with
                // no categories keep their previous categoryStr.
                for (int i = 0; i < detailRecommendBeans.size(); i++) {
                    DetailRecommendBean recommendBean = detailRecommendBeans.get(i);
                    if (recommendBean != null && !CollectionUtils.isEmpty(recommendBean.category)) {
                        StringBuilder builder = new StringBuilder();

                        for (int j = 0; j < recommendBean.category.size(); j++) {
                            String tag = recommendBean.category.get(j).name;
                            if (j == 0) {
                                builder.append(tag);
                            } else {
                                builder.append("·" + tag);
                            }
                        }
                        recommendBean.categoryStr = builder.toString();
                    }
                }
            }
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<List<DetailRecommendBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                getRelatedRecommendDisposable = d;
            }

            @Override
            public void onNext(List<DetailRecommendBean> recommendDetailBeans) {
                    // Kept even when no view is attached, because the V1 impression sender checks
                    // this list before reporting.
                    mRelatedRecommendBeans = recommendDetailBeans;
                    if (mAcgView != null) {
                        mAcgView.onGetRecommend(DetailRecommendBean.transformComicItemBean(recommendDetailBeans));
                    }

            }

            @Override
            public void onError(Throwable e) {
                RxUtils.dispose(getRelatedRecommendDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(getRelatedRecommendDisposable);
            }
        });
    }

    public void getRewardRankDetail(String comicId){
        requestGiftDetail(comicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansGfitRankDetailInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FansGfitRankDetailInfo info) {
                        if (mAcgView != null) {
                            mAcgView.onGetRewardDetailSuccess(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Ignores the call while a previous works request is still live, so repeated triggers do not
     * stack up. The circle id is passed as a separate argument, not as a parameter.
     */
    public void getWorksData(long circleId, String workId) {
        if(RxUtils.isNotDisposed(getWorksDataDisposable)) {
            return;
        }
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("workId", workId);
        AcgHttpUtil.callForData(mCommentServer.getCircleWorkListByCircleId(params, circleId))
                .compose(RxTransformers.asyncTransformer()).subscribe(new Observer<List<CircleWorksItemBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                getWorksDataDisposable = d;
            }

            @Override
            public void onNext(List<CircleWorksItemBean> worksItemBeans) {
                if (mAcgView != null) {
                    mAcgView.updateCircleWorkData(worksItemBeans);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    // An empty list is sent on failure so the view can clear or settle its works
                    // section instead of waiting.
                    mAcgView.updateCircleWorkData(new ArrayList<CircleWorksItemBean>());
                }
                RxUtils.dispose(getWorksDataDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(getWorksDataDisposable);
            }
        });
    }

    /**
     * A null bean or a business value other than the three handled ones does nothing. For the
     * video case, ext.videoVertical is passed as the second argument, and false is passed when ext
     * is null.
     */
    public void gotoRecommendDetail(RelatedRecommendBean bean) {
        if (bean == null) {
            return;
        }
        // business: 1 cartoon video, 2 comic, 3 lightning book
        switch (bean.business) {
            case 1:
                toCartoonDetail(bean.id, bean.ext != null && bean.ext.videoVertical);
                break;
            case 3:
                toLightningDetail(bean.id);
                break;
            case 2:
                toComicReader(bean.id);
                break;
        }
    }

    /**
     * Pushes the batch into the subject; the map update and reporting happen on an io thread.
     */
    public void handleImpressionPingBack(List<RelatedRecommendBean> recommendDetailBeans) {
        mImpressionPingbackSubject.onNext(recommendDetailBeans);
    }

    /**
     * Must be the first data call, because the comic id set here is what getComicProvider binds on
     * first use.
     */
    public void init(Intent intent) {
        mComicId = intent.getStringExtra("comicId");
        // Hashes the comic id, the current time and the string form of a new Random instance into
        // the id used by show pingbacks.
        sessionId = Md5Utils.md5(mComicId + System.currentTimeMillis() + new Random());
        getRelatedRecommend();
        getAllCatalogByOnce(2000);
        getCollection();

        // Builds a placeholder detail from Intent extras so the page can render before the
        // provider answers. A comma-separated tags extra is split into the tag list; for example,
        // "a,b" becomes [a, b].
        Observable<ComicDetailNBean> firstDetail = Observable.just(intent).flatMap(new Function<Intent, ObservableSource<ComicDetailNBean>>() {
            @Override
            public ObservableSource<ComicDetailNBean> apply(Intent intent) throws Exception {
                String title = intent.getStringExtra("comic_title");
                String pic = intent.getStringExtra("comic_cover");
                String authorsName = intent.getStringExtra("author_list");
                String comicTagString = intent.getStringExtra("tags");
                String brief = intent.getStringExtra("brief");
               // Writes the field, not the local long declared below, so the raw string survives
               // for later use.
               circleId = intent.getStringExtra("circleId");

                List<String> comicTags = new ArrayList<>();
                if (!TextUtils.isEmpty(comicTagString)) {
                    String[] tags = comicTagString.split(",");
                    if (tags.length > 0) {
                        Collections.addAll(comicTags, tags);
                    }
                }


                // The local long shadows the circleId field, and the field is read explicitly
                // through the outer instance. A null, missing or non-numeric extra makes parseLong
                // throw NumberFormatException, which leaves -1.
                long circleId = -1;
                try {
                    circleId = Long.parseLong(FlatComicDetailPresenter.this.circleId);
                } catch (NumberFormatException e) {
                    AcgLog2.logNetMessage(e.getMessage());
                }



                // The placeholder is emitted only when title, cover, authors and brief are all
                // non-empty and the circle id parsed. Otherwise this step emits nothing, and the
                // provider's detail is the first one shown.
                if ((TextUtils.isEmpty(title) || TextUtils.isEmpty(pic) || TextUtils.isEmpty(authorsName) || TextUtils.isEmpty(brief))
                        || circleId == -1) {
                    return Observable.empty();
                }
                ComicDetailNBean detail = new ComicDetailNBean();
                detail.comicId = mComicId;
                detail.title = title;
                detail.pic = pic;
                detail.brief = brief;
                detail.authorsName = authorsName;
                detail.circleId = circleId;
                detail.comicTags = comicTags;
                return Observable.just(detail);
            }
        });

        // The provider's detail follows the placeholder. An Exception from the provider is turned
        // into an empty stream, so the placeholder alone still succeeds. distinctUntilChanged uses
        // ComicDetailNBean.equals to drop a repeat. If neither source emits, switchIfEmpty turns
        // that into an error, which calls onGetDetailFailed.
        firstDetail.concatWith(getComicProvider().getDownloadDetail()
                .doOnNext(mComicDetail -> {
                    // Only provider details are stored here; the placeholder never reaches
                    // mComicDetail.
                    FlatComicDetailPresenter.this.mComicDetail = mComicDetail;
                }).onExceptionResumeNext(Observable.empty()))
                .distinctUntilChanged()
                .switchIfEmpty(Observable.error(new Exception("init detail failed ")))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ComicDetailNBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetDetailDisposable = d;
                    }

                    @Override
                    public void onNext(ComicDetailNBean comicDetailNBean) {
                        if (mAcgView != null) {
                            mAcgView.onGetComicDetail(comicDetailNBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mAcgView != null) {
                            mAcgView.onGetDetailFailed();
                        }
                        RxUtils.dispose(mGetDetailDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mGetDetailDisposable);
                    }
                });

        // Runs after the detail pipeline has been subscribed, but its result arrives independently
        // of it.
        setGameEntranceStatus();
    }

    /**
     * Disposes any earlier request. On failure the view receives null, so it can hide the notice
     * instead of keeping stale content.
     */
    public void loadFunNotify() {
        RxUtils.dispose(mFunNotifyDisposable);
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("interfaceCode", "b112368d331bec00");
        params.put("cid", "2");
        params.put("bookId", mComicId);
        AcgHttpUtil.callForData(mCartoonServer.getFunVipShow(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FunNotifyBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mFunNotifyDisposable = d;
            }

            @Override
            public void onNext(FunNotifyBean funNotifyBean) {
                if (mAcgView != null) {
                    mAcgView.onGetFunNotify(funNotifyBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onGetFunNotify(null);
                }
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onRelease() {
        // Flushes still unreported V2 impressions from the shared map before the base release
        // runs.
        sendValidShowCardPingBackV2(mImpressionCardMap);
        super.onRelease();
        RxUtils.dispose(mGetDetailDisposable);
        RxUtils.dispose(mGetComicBenefitDisposable);
        RxUtils.dispose(getRelatedRecommendDisposable);
        RxUtils.dispose(mGetAllCatalogDisposable);
        cancelUpdateCollectStatus();
        cancelUpdateHistoryStatus();
        // Cleared last, so the release steps above still have the context.
        mContext = null;
    }

    /**
     * Takes the first element as the episode id, or uses an empty string when the array is null or
     * empty. It then dispatches a "comic" preload job with the comic id and that episode id as
     * JSON.
     */
    public void preLoadCatalogAndEpisode(String[] lastWatchInfo) {
        initEpisodeId = lastWatchInfo != null && lastWatchInfo.length > 0 ? lastWatchInfo[0] : "";
        PreloadManager.getInstance().dispatch("comic",
                new ComicParamBean(mComicId, initEpisodeId).toJson());
    }

    /**
     * Cancels any earlier history stream first. The resulting array goes to the view as progress
     * and is also used to preload the episode it names.
     */
    public void refreshProgress() {
        cancelUpdateHistoryStatus();

        HistoryRepository.getInstance().queryHistory(UserInfoModule.getUserId(), mComicId)
                .map(list -> {
                    // Array layout when a history record exists: chapter id, current chapter
                    // title, read image index as a string, and chapter title. Only the first
                    // history record is used.
                    String[] strings = new String[4];
                    AcgHistoryItemData temp = null;
                    if (!CollectionUtils.isEmpty(list)) {
                        temp = list.get(0);
                        strings[0] = temp.currentChapterId;
                        strings[1] = temp.currentChapterTitle;
                        strings[2] = "" + temp.readImageIndex;
                        strings[3] = temp.chapterTitle;
                    } else {
                        ComicCatalog catalog = null;
                        try {
                            // With no history record, this branch blocks the mapping thread until
                            // the provider's catalog emits. A failure is printed and leaves
                            // catalog null.
                            catalog = getComicProvider().getCatalogByComicId(null).blockingFirst();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When no catalog or no episodes are available, all four entries are empty
                        // strings, so the preload gets an empty episode id.
                        if (catalog == null || CollectionUtils.isEmpty(catalog.episodeItemList)) {
                            strings[0] = "";
                            strings[1] = "";
                            strings[2] = "";
                            strings[3] = "";
                        } else {
                            // Falls back to the first catalog episode. Slot 1 holds its episode
                            // order rather than a title here; for example, order 1 gives {id, "1",
                            // "0", title}. The first element of the Pair stays null because no
                            // history record exists.
                            EpisodeItem firstEpisode = catalog.episodeItemList.get(0);
                            strings[0] = firstEpisode.episodeId;
                            strings[1] = "" + firstEpisode.episodeOrder;
                            strings[2] = "" + 0;
                            strings[3] = firstEpisode.episodeTitle;
                        }
                    }
                    return new Pair<>(temp, strings);
                }).compose(RxUtils.asyncTransformer())
                .subscribe(new Subscriber<Pair<AcgHistoryItemData, String[]>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        historySubscription = s;
                        // Demands one item at a time, so the history source delivers the next
                        // value only after the previous one was handled.
                        s.request(1);
                    }

                    @Override
                    public void onNext(Pair<AcgHistoryItemData, String[]> pairs) {
                        if (mAcgView != null && pairs != null) {
                            mAcgView.onQueryHistory(pairs.first);
                            mAcgView.onRefreshProgress(pairs.second);
                            preLoadCatalogAndEpisode(pairs.second);
                            // The next item is requested only after delivery to an attached view.
                            // If the view is gone, the stream stalls instead of running further.
                            historySubscription.request(1);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Refetches only the provider's detail, without the Intent placeholder and without storing
     * mComicDetail. It also refreshes recommendations. The previous detail request is disposed
     * first.
     */
    public void reload() {
        RxUtils.dispose(mGetDetailDisposable);
        getRelatedRecommend();

        getComicProvider().getDownloadDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ComicDetailNBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetDetailDisposable = d;
                    }

                    @Override
                    public void onNext(ComicDetailNBean comicDetailNBean) {
                        if (mAcgView != null) {
                            mAcgView.onGetComicDetail(comicDetailNBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mAcgView != null) {
                            mAcgView.onGetDetailFailed();
                        }
                        RxUtils.dispose(mGetDetailDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mGetDetailDisposable);
                    }
                });
    }

    /**
     * Cold Observable for the gift reward detail of a comic. Callers choose the schedulers.
     */
    public Observable<FansGfitRankDetailInfo> requestGiftDetail(String comicId) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", comicId);
        return AcgHttpUtil.callForData(mServerApi.getFansRewardDetail(params));
    }

    /**
     * Always asks for page 1 with type "1"; the caller picks the page size, for example "3" from
     * getComicRewardGiftRankInfo.
     */
    public Observable<List<FansTicketListInfo>> requestGiftRankList(String comicId, String size) {
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("comicId", comicId);
        params.put("page", "1");
        params.put("size", size);
        params.put("type","1");
        return AcgHttpUtil.callForData(mServerApi.getFansRewardRank(params));
    }

    /**
     * Copies the parameters built by FlatComicBabelPingbackUtils into a new map and sends them.
     * Unlike sendBabelShowPingback, it does not check mPingbackModule for null.
     */
    public void sendBabelRecommendPingback(RelatedRecommendBean recommendBean, String event) {
        if (recommendBean == null) {
            return;
        }
        Map<String, String> param = new HashMap<>(20);
        param.putAll(FlatComicBabelPingbackUtils.getRecommendPingbackParams(recommendBean, event));
        mPingbackModule.sendBabelPingback(param);
    }

    /**
     * Defaults isClickShowPingback to false.
     */
    public void sendBabelRecommendPingbackV2(RelatedRecommendBean recommendBean, String event) {
        sendBabelRecommendPingbackV2(recommendBean, event, false);
    }

    /**
     * Differs from the first version by passing sessionId and the click-show flag into
     * getCminfoPingbackParams.
     */
    public void sendBabelRecommendPingbackV2(RelatedRecommendBean recommendBean, String event, boolean isClickShowPingback) {
        if (recommendBean == null) {
            return;
        }
        Map<String, String> param = new HashMap<>(20);
        param.putAll(FlatComicBabelPingbackUtils.getCminfoPingbackParams(recommendBean, sessionId, event, isClickShowPingback));
        mPingbackModule.sendBabelPingback(param);
    }

    /**
     * Each argument is concatenated with "", so a null value is sent as the text "null" rather
     * than being omitted. Locale parameters are added last.
     */
    public void sendBabelShowPingback(String rpage, String s2, String s3, String s4){
        Map<String, String> param=getCommonBabelPingbackParam(AppGlobals.appContext);
        param.put("bstp","3");
        param.put("ce",sessionId+"");
        param.put("r_switch","1");
        param.put("rpage",rpage+"");
        param.put("s2",s2+"");
        param.put("s3",s3+"");
        param.put("s4",s4+"");
        param.put("t", "22");
        LocaleParams.putLocaleParams(param);
        if(mPingbackModule!=null) {
            mPingbackModule.sendBabelPingback(param);
        }
    }

    /**
     * Starts from the common pingback parameters for mContext and forwards the behaviour fields
     * unchanged.
     */
    public void sendBehaviorPingback(String record,
                                     String block, String rseat, String s2, String s3) {
        if (mPingbackModule == null) {
            return;
        }
        Map<String, String> params = getCommonPingbackParam(mContext);
        mPingbackModule.sendPingback(params, record, block, rseat, s2, s3);
    }

    /**
     * Uses the application context for the common parameters and passes an empty string as the
     * final argument.
     */
    public void sendCustomizedPingback(String record, String block, String rseat, String rankName,
                                       String janus_strategy, String local_s2, String local_s3, String local_s4) {
        if (mPingbackModule == null) {
            return;
        }
        mPingbackModule.sendCustomizedPingback(getCommonPingbackParam(AppGlobals.appContext), record,
                block, rseat, rankName, janus_strategy, local_s2, local_s3, local_s4, "");
    }

    /**
     * Serialises the whole card to JSON under "result". The parameters are built before the null
     * check on the pingback module, which then skips sending.
     */
    public void sendImpressionPingBack(RelatedRecommendBean recommendBean) {
        //发送曝光pingback
        String result = JsonUtils.toJson(recommendBean);
        Map<String, String> params = getCommonPingbackParam(mContext);
        params.put("result", result);
        params.put("event_id", "if_rec_impression");

        if (mPingbackModule == null) {
            return;
        }
        mPingbackModule.sendPingback(params, RPageRegistry.clickType, RPageRegistry.acnCmInfo,
                "600107", "", mComicId);
    }

    /**
     * The card and user packs are serialised to JSON only when present, so a null pack adds no
     * key.
     */
    public void sendRecommendClickPingBack(String block, Object cardPack, Object userPack, String rseat) {
        Map<String, String> params = getCommonPingbackParam(mContext);
        params.put("event_id", "if_rec_click");
        if (cardPack != null) {
            String cpack = JsonUtils.toJson(cardPack);
            params.put("cpack", cpack);
        }
        if (userPack != null) {
            String upack = JsonUtils.toJson(userPack);
            params.put("upack", upack);
        }

        if (mPingbackModule == null) {
            return;
        }
        mPingbackModule.sendPingback(params, RPageRegistry.clickType, RPageRegistry.acnCmInfo,
                "600107", block, rseat);

    }

    /**
     * First-version reporter: it runs only once recommendations are loaded, and it reports a card
     * only after its show time exceeds VALID_IMPRESSION_TIME. hasPingBack marks a card as sent so
     * it is reported at most once here.
     */
    public void sendValidShowCardPingBack() {
        if (CollectionUtils.isEmpty(mImpressionCardMap) || CollectionUtils.isEmpty(mRelatedRecommendBeans)) {
            return;
        }

        for (Map.Entry<String, BlockImpressionData> entry : mImpressionCardMap.entrySet()) {
            if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                BlockImpressionData blockImpressionData = entry.getValue();
                if (blockImpressionData != null) {
                    // Example: a card shown for 150 ms is skipped and counted again later; at 250
                    // ms it is sent and flagged. Entries without data are skipped and stay
                    // unflagged.
                    if (!blockImpressionData.hasPingBack && blockImpressionData.showTime > VALID_IMPRESSION_TIME) {
                        if (blockImpressionData.data != null) {
                            sendImpressionPingBack(blockImpressionData.data);
                            sendBabelRecommendPingback(blockImpressionData.data, "if_rec_impression");
                            blockImpressionData.hasPingBack = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized because it runs on the io thread from the impression pipeline and also from
     * onRelease. Without the lock, both could send the same card before either sets the flag.
     */
    public synchronized void sendValidShowCardPingBackV2(Map<String, BlockImpressionData> impressionCardMap) {
        if (CollectionUtils.isEmpty(impressionCardMap)) {
            return;
        }
        for (Map.Entry<String, BlockImpressionData> entry : impressionCardMap.entrySet()) {
            if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                BlockImpressionData blockImpressionData = entry.getValue();
                if (blockImpressionData != null) {
                    // The test on showTime above -1 lets a card through on its first sighting.
                    // hasPingBackV2 is separate from hasPingBack, so this path and the
                    // first-version path each report a card once.
                    if (!blockImpressionData.hasPingBackV2 && blockImpressionData.showTime > -1) {
                        if (blockImpressionData.data != null) {
                            sendImpressionPingBack(blockImpressionData.data);
                            sendBabelRecommendPingbackV2(blockImpressionData.data, "if_rec_impression");
                            blockImpressionData.hasPingBackV2 = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the app component for config info without forcing a fresh query. The view is told
     * whether to show the mini-game entry only when both the view and the config are present.
     */
    public void setGameEntranceStatus() {
        March.newRequest("AcgAppComponent", context, "QUERY_CONFIG_INFO").extra("EXTRA_IS_NEW_QUERY", false).build().call(response -> {
            ConfigInfo configInfo = (ConfigInfo) response.getResult();
            if(mAcgView != null && configInfo != null) {
                mAcgView.isShowMiniGame(configInfo);
            }
        });
    }

    /**
     * VIDEO_TYPE is 1 when the flag is true and 0 otherwise. The id travels under QIPU_ID to the
     * video component's play action.
     */
    public void toCartoonDetail(String qipuId, boolean isLandScape) {
        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", qipuId);
        bundle.putInt("VIDEO_TYPE", isLandScape ? 1 : 0);

        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                .setParams(bundle).build().run();
    }

    /**
     * Opens the reader route with a fixed source label and fixed page, block and seat values for
     * attribution.
     */
    public void toComicReader(String comicId) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        bundle.putString("extra_read_source","detail");
        bundle.putString(RPageRegistry.rpageValue,"acn_cminfo");
        bundle.putString(RPageRegistry.blockValue,"1400104");
        bundle.putString(RPageRegistry.rseatValue,"0");
        Router.route(mContext, "comic_reader", bundle);
    }

    /**
     * Sends the id under EXTRA_LBOOK_ID to the reader component's detail action and fires it
     * without waiting for a result.
     */
    public void toLightningDetail(String lbookId) {
        March.newRequest("COMIC_READER_COMPONENT", mContext, "ACTION_TO_DETAIL")
                .extra("EXTRA_LBOOK_ID", lbookId)
                .build()
                .run();
    }


    /**
     * Adds or removes a collection entry through the collection component. The view is toggled
     * only when the component returns true.
     */
    public void toggleCollection(AcgCollectionItemData data, final boolean toCollect) {
        if (data == null) {
            return;
        }
        // The network check applies only to logged-in users. Logged-out users go ahead without it.
        if (UserInfoModule.isLogin()) {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                ToastHelper.showToast(mContext, "网络未连接");
                return;
            }
        }
        // Attaches comic extras only when the provider detail has a non-empty brief. Tags are
        // flattened by stripping the brackets from the list's string form; for example, "[a, b]"
        // becomes "a, b".
        if (mComicDetail != null && !TextUtils.isEmpty(mComicDetail.brief)) {
            data.mComicExt = new AcgCollectionComicExt(mComicDetail.pic, mComicDetail.brief,
                    mComicDetail.comicId, mComicDetail.circleId + "", mComicDetail.title,
                    mComicDetail.comicTags == null ? "" :
                            (mComicDetail.comicTags.toString().replace("[", "").replace("]", "")), "0",mComicDetail.authorsName);
        }

        Bundle bundle = new Bundle();
        if (toCollect) {
            // Adding sends the whole serializable item, while deleting below sends only its id as
            // a string.
            bundle.putSerializable("extra", data);
            March.newRequest("AcgCollectionComponent", mContext, "ACTION_ADD")
                    .setParams(bundle).build().call(new MarchResponse.MarchResultCallback() {
                @Override
                public void onResult(MarchResponse response) {
                    if (response == null || response.getResult() == null ||
                            !(boolean) response.getResult()) {
                        return;
                    }
                    if (mAcgView == null) {
                        return;
                    }
                    // Posted through MainThreadHandler so the view update runs on the main thread,
                    // whichever thread delivers the component's result.
                    MainThreadHandler.getInstance().post(() -> mAcgView.toggleCollectStatus(true));

                }
            });
        } else {
            bundle.putString("extra", data.mId + "");
            March.newRequest("AcgCollectionComponent", mContext, "ACTION_DELETE")
                    .setParams(bundle).build().call(new MarchResponse.MarchResultCallback() {
                @Override
                public void onResult(MarchResponse response) {
                    if (response == null || response.getResult() == null ||
                            !(boolean) response.getResult()) {
                        return;
                    }
                    if (mAcgView == null) {
                        return;
                    }
                    MainThreadHandler.getInstance().post(() -> mAcgView.toggleCollectStatus(false));

                }
            });
        }
    }

    /**
     * Wires the impression pipeline after the base presenter has taken the view. Batches pushed
     * before this point are not buffered.
     */
    @Override
    public void onInit(IFlatComicDetailView view) {
        super.onInit(view);
        initImpressionPingback();
    }
}

/*
 * Drives the community follow tab: it shows either a followed-feed list or a recommended-user list
 * depending on login. It loads each first page by merging several requests, pages further with
 * counters it keeps, and passes every result to the attached view. A BehaviorSubject carries the
 * tab state; watchStateChanges, started in the constructor, stores each new value in currentState
 * and reloads the matching list, and loadMoreDataFromNet reads that state to choose which list to
 * page. Each request keeps its Disposable, and while one is live a second call of the same kind is
 * skipped. Other methods send likes, collections, deletions, pingbacks and page jumps through
 * March and Router.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.community.basepingback.BaseFeedPingbackPresenter;
import com.iqiyi.acg.communitycomponent.community.recommend.RecommendFeedFragmentPresenter;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;
import com.iqiyi.acg.biz.cartoon.model.CommunityFollowFeedStatusModel;
import com.iqiyi.acg.biz.cartoon.model.CommunityServerBean;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.RecommendListData;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import com.iqiyi.dataloader.providers.video.VideoLikeNotifier;
import com.iqiyi.dataloader.providers.video.VideoLikeListener;
import com.iqiyi.dataloader.providers.VideoProviderDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

public class FollowFeedPresenter extends BaseFeedPingbackPresenter<IFollowFeedFragmentView> {
    /**
     * Page size for the followed-feed and recommended-user lists; the interested-user and mood
     * requests use their own fixed sizes of 10 and 5.
     */
    private static final int PAGE_SIZE = 20;
    private Disposable mLikeProductDisposable;
    private Disposable mQueryFollowFeedsDisposable;
    private Disposable geNetDataDisposable;
    private Disposable loadMoreFollowFeedDisposable;
    private Disposable getRecommendUserFromNetDisposable;
    private Disposable loadMoreRecommendUserDisposable;
    private Disposable deleteMineFeedDisposable;
    private Disposable watchStateChangesDisposable;
    private Context mContext;
    private ComicApi mApiCartoon;
    /**
     * Last state taken from mStateChanges: 2 means the followed-feed list is showing, and 1 or 3
     * mean the recommended-user list is showing. loadMoreDataFromNet treats any value other than 2
     * as the recommended list.
     */
    private Integer currentState = 1;
    /**
     * Next followed-feed page to request. It starts at 1 and is advanced only by
     * setLFollowFeedLoadMoreParams, so it already points one past the last page received.
     */
    private int page;
    /**
     * Set once a followed-feed response reports the end. After that setLFollowFeedLoadMoreParams
     * stops changing page, latestTime and latestId until initFollowFeedLoadMoreParams clears it.
     */
    private boolean isEnd;
    /**
     * Cursor values from the last followed-feed response, sent back by loadMoreFollowFeed.
     */
    private long latestTime;
    private String latestId;
    /**
     * Next recommended-user page. It advances on every successful response, with no end flag of
     * its own.
     */
    private int recommendPage;
    /**
     * Holds only the newest state for watchStateChanges. It has no starting value, so nothing
     * renders until the first notifyStateChanges call.
     */
    private BehaviorSubject<Integer> mStateChanges = BehaviorSubject.create();
    /**
     * Used only by the blocking poll in queryFollowFeedsStatus.
     */
    private FeedUserService apiCommunity = AcgApiFactory.createApi(FeedUserService.class,
            PlayerConfigHelper.getPlayerVersion());
    /**
     * Source of every list, delete and paging request in this presenter, built once in the
     * constructor.
     */
    private CommunityApi communityServer;

    /**
     * Resets both paging cursors before subscribing to state changes, so the first rendered state
     * starts from page 1.
     */
    public FollowFeedPresenter(Context context) {
        super(context);
        this.mContext = context;
        communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        initFollowFeedLoadMoreParams();
        initRecommendLoadMoreParams();
        watchStateChanges();
    }

    /**
     * Builds the first-page followed-feed request and resets the cursor to page 1 before reading
     * page. An error never reaches subscribers: it becomes an empty list, so combineLatest in
     * getFollowFeedFirstFromNet still fires and drafts can still be shown.
     */
    private Observable<CommunityListData> getFollowFeedListFromNet() {
        initFollowFeedLoadMoreParams();
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("agentType", "115");
        commonParams.put("pageSize", String.valueOf(PAGE_SIZE));
        commonParams.put("pageNo", String.valueOf(page));
        // On success the cursor moves on, so page becomes 2 and loadMoreFollowFeed asks for page
        // 2. The footer then follows the server's end flag.
        return AcgHttpUtil.callForData(communityServer.getFollowFeeds(commonParams))
                .compose(RxTransformers.asyncTransformer())
                .doOnNext(communityListData -> {
                    setLFollowFeedLoadMoreParams(communityListData);
                    mAcgView.setFooterStatus(communityListData.isEnd);
                })
                .onErrorReturn(throwable -> {
                    AcgLog2.logThrowable(FollowFeedPresenter.class.getSimpleName(), throwable);
                    throwable.printStackTrace();
                    CommunityListData listData = new CommunityListData();
                    listData.feeds = new ArrayList<>();
                    setLFollowFeedLoadMoreParams(listData);
                    mAcgView.setFooterStatus(false);
                    return listData;
                });
    }

    /**
     * Reads page at the moment it is called. getFollowFeedFirstFromNet calls it right after
     * getFollowFeedListFromNet has reset page, so this request asks for page 1. Errors become an
     * empty bean, which lets the combined stream emit.
     */
    private Observable<InterestedUserListBean> getInterestedUserListFromNet() {
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("agentType", "115");
        commonParams.put("pageSize", String.valueOf(10));
        commonParams.put("pageNo", String.valueOf(page));
        return AcgHttpUtil.callForData(communityServer
                .getInterestedUserList(commonParams))
                .onErrorReturnItem(new InterestedUserListBean());
    }

    /**
     * Always asks for the first 5 mood feeds. Errors become an empty list so the combined streams
     * that wait on it can still emit.
     */
    private Observable<CommunityListData> getMoodFeedListFromNet() {
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("agentType", "115");
        commonParams.put("pageSize", String.valueOf(5));
        commonParams.put("pageNo", "1");
        return AcgHttpUtil.callForData(communityServer.getMoodFeeds(commonParams))
                .onErrorReturnItem(new CommunityListData());
    }

    /**
     * Unlike the other sources, this one has no error fallback. A failed recommended-user request
     * fails the whole combined stream in getRecommendUserFromNet, and the view gets
     * onGetRecommendUserFromNetFailed.
     */
    private Observable<RecommendListData> getRecommendUserListFromNet() {
        initRecommendLoadMoreParams();
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("pageNo", String.valueOf(recommendPage));
        return AcgHttpUtil.callForData(communityServer.getTalentUsers(params)).compose(RxTransformers.asyncTransformer())
                .doOnNext(getRecommendUserListData -> {
                    setRecommendLoadMoreParams();
                    mAcgView.setFooterStatus(getRecommendUserListData.isEnd());
                });
    }

    /**
     * Resets the followed-feed cursor. Clearing isEnd is needed, because
     * setLFollowFeedLoadMoreParams ignores every update while isEnd is set.
     */
    private void initFollowFeedLoadMoreParams() {
        page = 1;  //从1开始
        latestId = "";
        latestTime = 0;
        isEnd = false;
    }

    private void initRecommendLoadMoreParams() {
        recommendPage = 1;
    }

    /**
     * Runs on the thread chosen by asyncTransformer in watchStateChanges, for each distinct state.
     * States 1 and 3 both reload recommended users; other values do nothing.
     */
    private void renderStateChanges(Integer status) {
        switch (status) {
            case 1: {
                if (mAcgView != null) {
                    mAcgView.showLoadingView();
                }
                getRecommendUserFromNet();
                break;
            }
            case 2: {
                if (mAcgView != null) {
                    mAcgView.showLoadingView();
                }
                // When getDataFromNet has already started this request and it is still running,
                // the disposable check inside skips a duplicate.
                getFollowFeedFirstFromNet();
                break;
            }
            case 3: {
                if (mAcgView != null) {
                    mAcgView.showLoadingView();
                }
                getRecommendUserFromNet();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Synchronized so the cursor fields change together when responses arrive on different
     * threads. Example: page 1 arrives with isEnd false, so page becomes 2. Page 2 arrives with
     * isEnd true, so page becomes 3 and isEnd is set. Later responses then change nothing.
     */
    private synchronized void setLFollowFeedLoadMoreParams(CommunityListData communityListData) {
        if (isEnd)
            return;
        latestTime = communityListData.lastTime;
        latestId = communityListData.lastId;
        isEnd = communityListData.isEnd;
        page++;
    }

    /**
     * Advances the recommended page after each response; only initRecommendLoadMoreParams resets
     * it to 1.
     */
    private synchronized void setRecommendLoadMoreParams() {
        recommendPage++;
    }

    /**
     * Only one delete runs at a time: a call made while one is pending is dropped, and the view
     * gets no callback for it. On success the view gets the same feedId it passed in.
     */
    @Override
    public void deleteMineFeed(String feedId) {
        if (!RxUtils.isNotDisposed(deleteMineFeedDisposable)) {
            AcgHttpUtil.callForData(communityServer.deleteFeed(AcgHttpUtil.getCommonParams(), new DeleteFeedBody(getCurrentUserId(), feedId)))
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<FeedModel>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            deleteMineFeedDisposable = d;
                        }

                        @Override
                        public void onNext(FeedModel o) {
                            if (mAcgView != null) {
                                mAcgView.onDeleteMineFeedSuccess(feedId);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mAcgView != null) {
                                mAcgView.onDeleteMineFeedFailed(e);
                            }
                            RxUtils.dispose(deleteMineFeedDisposable);
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(deleteMineFeedDisposable);
                        }
                    });
        }
    }

    //用于首页follow动态进行数据收藏
    public void followProduct(@NonNull FeedModel feedModel) {
        AcgCollectionItemData item = new AcgCollectionItemData();
        item.mId = String.valueOf(feedModel.fatherId);
        item.userId = UserInfoModule.getUserId();
        item.mTitle = feedModel.fatherTitle;
        item.collectTime = System.currentTimeMillis();
        item.imageUrl = feedModel.imageUrl;
        item.totalCount = Long.toString(feedModel.totalEpisode);
        // Serialized works are stored as 1 and others as 2.
        item.isFinished = feedModel.isProductSerialized() ? 1 : 2;
        item.latestChapterTitle = feedModel.lastEpisodeOrder + "";
        item.currentChapterId = String.valueOf(feedModel.episodeId);
        item.currentChapterTitle = feedModel.episodeTitle;

        // Anime entries keep the last episode order in their extension; every other feed type is
        // stored as a comic with its parent and circle IDs.
        if (feedModel.isTypeAnime()) {
            item.type = AcgBizType.CARTOON;
            item.mComicExt = new AcgCollectionComicExt(0, String.valueOf(feedModel.lastEpisodeOrder), false);
        } else {
            item.type = AcgBizType.COMIC;
            item.mComicExt = new AcgCollectionComicExt(feedModel.imageUrl, "", String.valueOf(feedModel.fatherId), feedModel.circleId + "",
                    feedModel.fatherTitle, "", "0", "");
        }

        toggleCollection(item, true);

        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(mContext, RecommendFeedFragmentPresenter.class.getSimpleName(),
                "BEHAVIOR_COLLECT", null);
        March.newRequest("push_component", AppGlobals.appContext, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_collection").build().execute();
        if (mAcgView != null) {
            mAcgView.onFollowProductSuccess(feedModel);
        }
    }

    /**
     * Asks the publish component for locally cached feeds. The unchecked cast means that component
     * must return a List of FeedModel or null.
     */
    @Nullable
    public List<FeedModel> getCacheFeeds() {
        return (List<FeedModel>) March.newRequest("FeedPublishComponent", mContext,
                "ACTION_GET_CACHE_LIST").build().executeAndGetResult();
    }

    /**
     * The result is cast and unboxed to int, so the publish component must return a non-null
     * Integer here.
     */
    public int getCacheFeedsCount() {
        return (int) March.newRequest("FeedPublishComponent", mContext,
                "ACTION_GET_CACHE_UNSCUUESS_COUNT").build().executeAndGetResult();
    }

    public Integer getCurrentState() {
        return currentState;
    }

    /**
     * Starts the right first-page load directly and then publishes the state. The render that
     * follows calls the same loader, and its running-request check stops a second request.
     */
    public void getDataFromNet() {
        if (isLogin()) {
            getFollowFeedFirstFromNet();
            notifyStateChanges(2);
        } else {
            getRecommendUserFromNet();
            notifyStateChanges(1);
        }
    }

    /**
     * Fetches followed feeds, interested users and mood feeds together. Each source emits one
     * value, so combineLatest produces a single merged list once all three have answered. A call
     * made while the previous merge is still live is ignored.
     */
    public void getFollowFeedFirstFromNet() {
        if (!RxUtils.isNotDisposed(geNetDataDisposable)) {
            Observable<CommunityListData> followFeedObservable = getFollowFeedListFromNet();
            Observable<InterestedUserListBean> interestedUserListData = getInterestedUserListFromNet();
            Observable<CommunityListData> moodFeedObservable = getMoodFeedListFromNet();
            Observable.combineLatest(followFeedObservable, interestedUserListData, moodFeedObservable,
                    (listData, interestedUserListBean, communityListData) -> {
                        List<BaseFeedDataBean> feedDataBeans = new ArrayList<>();
                        List<FeedModel> cacheFeeds = getCacheFeeds();
                        List<FeedModel> feeds = listData.feeds != null ? listData.feeds : new ArrayList<>();
                        int i = 0;
                        FeedModel feedModel;
                        for (; i < feeds.size(); i++) {
                            feedModel = feeds.get(i);
                            if (feedModel != null) {
                                feedDataBeans.add(new BaseFeedDataBean(feedModel));
                            }
                        }
                        // 优先插入草稿箱中的未发布动态
                        if (cacheFeeds != null && cacheFeeds.size() > 0) {
                            for (i = 0; i < cacheFeeds.size(); i++) {
                                feedModel = cacheFeeds.get(i);
                                if (feedModel != null && !feeds.contains(feedModel)) {
                                    feedDataBeans.add(0, new BaseFeedDataBean(feedModel));
                                }
                            }
                        }

                        // An empty result, with no server feeds and no drafts, is turned into an
                        // ApiException. The view then gets onGetFollowFeedFirstFromNetFailed
                        // rather than an empty success.
                        if (feedDataBeans.size() <= 0) {
                            throw new ApiException("followFeedEmpty", "FOLLOW_FEED_LIST_EMPTY", null);
                        }

                        //推人
                        if (interestedUserListBean.getUserInfos() != null && interestedUserListBean.getUserInfos().size() > 0) {
                            // A position from 1 up to the list size is used as an insert index;
                            // any other value appends. Example: with 5 items, position 3 puts the
                            // card at index 3, 5 puts it at the end, and 0 or 9 also append.
                            int showLocation = interestedUserListBean.getShowLocation();
                            if (showLocation < 1 || showLocation > feedDataBeans.size()) {
                                feedDataBeans.add(new BaseFeedDataBean(interestedUserListBean));
                            } else {
                                feedDataBeans.add(showLocation, new BaseFeedDataBean(interestedUserListBean));
                            }
                        }

                        return feedDataBeans;
                    })
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<List<BaseFeedDataBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            geNetDataDisposable = d;
                        }

                        @Override
                        public void onNext(List<BaseFeedDataBean> dataBeans) {
                            // Posts a ValueHolder with code 35 on the default EventBus before the
                            // view gets the list.
                            EventBus.getDefault().post(new ValueHolder(35));
                            if (mAcgView != null) {
                                mAcgView.onGetFollowFeedFirstFromNetSuccess(dataBeans);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            RxUtils.dispose(geNetDataDisposable);
                            if (mAcgView != null) {
                                mAcgView.onGetFollowFeedFirstFromNetFailed(e);
                            }
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(geNetDataDisposable);
                            if (mAcgView != null) {
                                mAcgView.onGetFollowFeedFirstFromNetComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Merges the recommended-user page with the mood request into one list. It starts with a bean
     * of type 23 only for logged-out users, then a bean of type 20, then one bean per non-null
     * user. It is skipped while a previous merge is live.
     */
    public void getRecommendUserFromNet() {
        if (!RxUtils.isNotDisposed(getRecommendUserFromNetDisposable)) {
            Observable<RecommendListData> recommendUserObservable = getRecommendUserListFromNet();
            Observable<CommunityListData> moodFeedObservable = getMoodFeedListFromNet();
            Observable.combineLatest(recommendUserObservable, moodFeedObservable,
                    (recommendListData, communityListData) -> {
                        List<BaseFeedDataBean> recommendUserDataBeans = new ArrayList<>();
                        boolean isLogin = isLogin();
                        if (!isLogin) {
                            recommendUserDataBeans.add(new BaseFeedDataBean(23));
                        }
                        recommendUserDataBeans.add(new BaseFeedDataBean(20));
                        if (recommendListData != null) {
                            if (!CollectionUtils.isEmpty(recommendListData.getUserInfos())) {
                                List<RecommendUserInfo> userInfos = recommendListData.getUserInfos();
                                for (int i = 0; i < userInfos.size(); i++) {
                                    RecommendUserInfo recommendUserInfo = userInfos.get(i);
                                    if (recommendUserInfo != null) {
                                        recommendUserDataBeans.add(new BaseFeedDataBean(recommendUserInfo));
                                    }
                                }
                            }

                        }
                        return recommendUserDataBeans;
                    })
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<List<BaseFeedDataBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            getRecommendUserFromNetDisposable = d;
                        }

                        @Override
                        public void onNext(List<BaseFeedDataBean> communityDetailDataBeans) {
                            if (mAcgView != null) {
                                mAcgView.onGetRecommendUserFromNetSuccess(communityDetailDataBeans);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            RxUtils.dispose(getRecommendUserFromNetDisposable);
                            if (mAcgView == null)
                                return;
                            mAcgView.onGetRecommendUserFromNetFailed(e);
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(getRecommendUserFromNetDisposable);
                            if (mAcgView == null)
                                return;
                            mAcgView.onGetRecommendUserFromNetComplete();
                        }
                    });
        }

    }

    /**
     * Video-type feeds (anime or short video) are liked through the video provider, and the count
     * shown is the feed's count plus or minus 1. Comic feeds go to the episode-like API, and the
     * count shown is the server's total. Other feed types are ignored.
     */
    public void likeProduct(@NonNull FeedModel feedModel, boolean isLike) {
        if (feedModel.isTypeAnime() || feedModel.isShortVideo()) {
            VideoProviderDelegate.getInstance(AppGlobals.appContext)
                    .likeEpisode(feedModel.fatherId + "", feedModel.episodeId + "", "qy_home", isLike, new VideoLikeListener() {
                        @Override
                        public void onLikeSuccess(String qipuId, String entityId, long l) {
                            if (mAcgView != null) {
                                mAcgView.onLikeProductSuccess(feedModel, feedModel.getLikeCount() + 1);
                            }
                        }

                        @Override
                        public void onLikeFailed(String s, String s1, Throwable throwable) {
                            if (mAcgView != null) {
                                mAcgView.onLikeProductFailed(feedModel, throwable);
                            }
                        }

                        @Override
                        public void onDisLikeSuccess(String qipuId, String entityId, long l) {
                            if (mAcgView != null) {
                                mAcgView.onDisLikeProductSuccess(feedModel, feedModel.getLikeCount() - 1);
                            }
                        }

                        @Override
                        public void onDisLikeFailed(String s, String s1, Throwable throwable) {
                            if (mAcgView != null) {
                                mAcgView.onDisLikeProductFailed(feedModel, throwable);
                            }
                        }

                        @Override
                        public void onGetLikeStatus(String qipuId, String entityId, boolean isLike, long likeCount) {
                            // Forwards the reported like status through VideoLikeNotifier; no view
                            // callback is made for it.
                            VideoLikeNotifier.notifyLikeResult(this, qipuId, entityId, isLike, likeCount);
                        }
                    });
        } else if (feedModel.isTypeComic()) {
            // The comic API is created on first use only.
            if (mApiCartoon == null) {
                mApiCartoon = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
            }
            // Only one comic like request runs at a time; a tap made while one is pending is
            // dropped with no callback.
            if (RxUtils.isNotDisposed(mLikeProductDisposable)) {
                return;
            }

            String productId = String.valueOf(feedModel.episodeId);
            AcgHttpUtil.callForData(mApiCartoon.setEpisodeLike(AcgHttpUtil.getCommonParams(),
                    productId, "EPISODE", isLike ? 1 : 0))
                    .map(likeBean -> {
                        likeBean.episodeId = productId;
                        return likeBean;
                    })
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<ComicReaderEpisodeUserLikeBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mLikeProductDisposable = d;
                        }

                        @Override
                        public void onNext(ComicReaderEpisodeUserLikeBean data) {
                            // A null bean is treated as a failure of the requested action, and a
                            // retry toast is shown as well.
                            if (data != null) {
                                if (isLike) {
                                    if (mAcgView != null) {
                                        mAcgView.onLikeProductSuccess(feedModel, data.total);
                                    }
                                } else {
                                    if (mAcgView != null) {
                                        mAcgView.onDisLikeProductSuccess(feedModel, data.total);
                                    }
                                }
                            } else {
                                if (mAcgView != null) {
                                    if (isLike) {
                                        mAcgView.onLikeProductFailed(feedModel, new Throwable("like bean is null"));
                                    } else {
                                        mAcgView.onDisLikeProductFailed(feedModel, new Throwable("like bean is null"));
                                    }
                                }
                                ToastHelper.showToast(AppGlobals.appContext, "操作失败,请重试");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mAcgView != null) {
                                if (isLike) {
                                    mAcgView.onLikeProductFailed(feedModel, e);
                                } else {
                                    mAcgView.onDisLikeProductFailed(feedModel, e);
                                }
                            }
                            // An ApiException with code E00032 still reaches the view's failure
                            // callback but returns before the toast.
                            if (e instanceof ApiException) {
                                if (((ApiException) e).getErrorCode().equals("E00032")) {
                                    return;
                                }
                            }
                            ToastHelper.showToast(AppGlobals.appContext, "操作失败,请重试");
                            RxUtils.dispose(mLikeProductDisposable);
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(mLikeProductDisposable);
                        }
                    });
        }
    }

    /**
     * Chooses which list to page from the last rendered state: 2 pages followed feeds, and any
     * other value pages recommended users.
     */
    public void loadMoreDataFromNet() {
        int state = currentState;
        if (state == 2) {
            loadMoreFollowFeed();
        } else {
            loadMoreRecommendUser();
        }
    }

    /**
     * Requests the next followed-feed page with the cursor from the last response. It is ignored
     * while a load is still running.
     */
    public void loadMoreFollowFeed() {
        if (RxUtils.isNotDisposed(loadMoreFollowFeedDisposable)) return;

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        // lastId is sent only when the last response gave one, but lastTime is always sent, as 0
        // right after a reset.
        if (!TextUtils.isEmpty(latestId)) {
            params.put("lastId", latestId);
        }
        params.put("lastTime", String.valueOf(latestTime));

        AcgHttpUtil.callForData(communityServer.getFollowFeeds(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CommunityListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreFollowFeedDisposable = d;
                    }

                    @Override
                    public void onNext(CommunityListData communityListData) {
                        // The view gets the page before the cursor moves, so a view that asks to
                        // load more inside this callback would still use the old page.
                        if (mAcgView != null) {
                            mAcgView.onLoadMoreFollowFeedSuccess(communityListData.feeds, communityListData.isEnd);
                        }
                        setLFollowFeedLoadMoreParams(communityListData);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxUtils.dispose(loadMoreFollowFeedDisposable);
                        if (mAcgView == null)
                            return;
                        // ApiNoDataException is treated as the end of the list. The view gets an
                        // empty page marked as ended, and the cursor is marked ended too, so later
                        // cursor updates are ignored until a fresh first load.
                        if (throwable instanceof ApiNoDataException) {
                            CommunityListData data = new CommunityListData();
                            data.feeds = new ArrayList<>();
                            data.isEnd = true;
                            data.lastId = "";
                            data.lastTime = 0;
                            data.lastType = "";
                            mAcgView.onLoadMoreFollowFeedSuccess(data.feeds, true);
                            setLFollowFeedLoadMoreParams(data);
                        } else {
                            mAcgView.onLoadMoreFollowFeedFailed(throwable);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadMoreFollowFeedDisposable);
                    }
                });
    }

    /**
     * Requests the next recommended-user page. It is ignored while a load is still running, and it
     * stops only when the view stops asking, since no end flag is kept here.
     */
    public void loadMoreRecommendUser() {
        if (RxUtils.isNotDisposed(loadMoreRecommendUserDisposable)) {
            return;
        }
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("pageNo", String.valueOf(recommendPage));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        AcgHttpUtil.callForData(communityServer.getTalentUsers(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<RecommendListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadMoreRecommendUserDisposable = d;
                    }

                    @Override
                    public void onNext(RecommendListData recommendListData) {
                        if (mAcgView != null) {
                            mAcgView.onLoadMoreRecommendUserSuccess(recommendListData.getUserInfos(), recommendListData.isEnd());
                        }
                        setRecommendLoadMoreParams();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RxUtils.dispose(loadMoreRecommendUserDisposable);
                        if (mAcgView == null)
                            return;
                        mAcgView.onLoadMoreRecommendUserFailed(throwable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(loadMoreRecommendUserDisposable);
                    }
                });
    }

    /**
     * Pushes a new tab state to watchStateChanges. The check skips onNext once the subject has
     * completed or failed, because it would be dropped anyway.
     */
    public void notifyStateChanges(Integer status) {
        if (!mStateChanges.hasComplete() && !mStateChanges.hasThrowable()) {
            mStateChanges.onNext(status);
        }
    }

    /**
     * Disposes the state watcher and every request subscription so no callback reaches a released
     * view. Status polling is not among these; removeQueryFollowFeedsStatus stops it.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(watchStateChangesDisposable);
        RxUtils.dispose(loadMoreFollowFeedDisposable);
        RxUtils.dispose(getRecommendUserFromNetDisposable);
        RxUtils.dispose(loadMoreRecommendUserDisposable);
        RxUtils.dispose(deleteMineFeedDisposable);
        RxUtils.dispose(mLikeProductDisposable);
        RxUtils.dispose(geNetDataDisposable);

    }

    /**
     * Polls for new followed feeds every 60 seconds, with the first check after one full interval.
     * It disposes any earlier poll first so only one timer runs.
     */
    void queryFollowFeedsStatus() {
        RxUtils.dispose(mQueryFollowFeedsDisposable);
        Observable.interval(60, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .map(aLong -> {
                    // The request runs synchronously on the io scheduler. Any response that is
                    // missing, has a body code other than A00000, or has no data becomes a freshly
                    // built model.
                    Response<CommunityServerBean<CommunityFollowFeedStatusModel>> response = apiCommunity
                            .getFollowFeedStatus(AcgHttpUtil.getCommonParams()).execute();

                    return response != null && response.body() != null
                            && TextUtils.equals("A00000", response.body().code)
                            && response.body().data != null
                            ? response.body().data
                            : new CommunityFollowFeedStatusModel();
                })
                .filter(feedStatus -> feedStatus.hasNew && feedStatus.num != 0)
                .map(feedStatus -> feedStatus.num)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mQueryFollowFeedsDisposable = d;
                    }

                    @Override
                    public void onNext(Integer num) {
                        if (mAcgView != null) {
                            mAcgView.onGetFollowFeedStatus(num);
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
     * Stops status polling.
     */
    public void removeQueryFollowFeedsStatus() {
        RxUtils.dispose(mQueryFollowFeedsDisposable);
    }

    /**
     * Sends a click pingback with rpage community_follow; it does nothing when the pingback module
     * or context is missing.
     */
    public void sendClickPingBack(String block, String rseat) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext),
                    RPageRegistry.clickType, "community_follow",
                    block, rseat, null);
        }
    }

    public void sendClickPingbackWithItemId(String block, String rseat, String itemId) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendBehaviorPingbackWithItemId(getCommonPingbackParam(mContext),
                    RPageRegistry.clickType, "community_follow",
                    block, rseat, null, itemId);
        }
    }

    /**
     * Builds the custom pingback map by hand on top of the common parameters. mtm is added only
     * when positive, so 0 or negative values are left out.
     */
    public void sendCustomizedPingback(String block, String rseat, String zdyParam, String feedId, long mtm) {
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> params = getCommonPingbackParam(mContext);
            params.put("rpage", "community_follow");
            params.put("block", block);
            params.put("rseat", rseat);
            params.put("zdy", zdyParam);
            params.put("feedid", feedId);
            if (mtm > 0) {
                params.put("mtm", String.valueOf(mtm));
            }
            mPingbackModule.sendCustomPingback(params);
        }
    }

    /**
     * Makes exactly the same call as sendClickPingBack.
     */
    public void sendFollowedClickPingback(String block, String rseat) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext),
                    RPageRegistry.clickType, "community_follow",
                    block, rseat, null);
        }
    }

    /**
     * Sends a page-view pingback for the given rpage, with empty block and rseat.
     */
    public void sendPagePingBack(String rpage) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext),
                    RPageRegistry.rpageValue, rpage, "", "", null);
        }
    }

    public void toAlbumDetailPage(String albumId) {
        March.newRequest("COMMUNITY_COMPONENT", mContext,
                "show_album_detail_page").extra("album_id", albumId).build().execute();
    }

    /**
     * Plays the anime from the episode the user's history records. If the history query or its
     * result throws, it falls back to the feed's episode. The lookup runs through
     * asyncTransformer, and the play request is sent when the ID arrives.
     */
    public void toAnimeVideoPage(@NonNull FeedModel feedModel) {
        final String qipuid = String.valueOf(feedModel.fatherId);
        final String episodeId = String.valueOf(feedModel.episodeId);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                // If the history component returns null, reading currentChapterId throws here and
                // the catch sends the feed's episode ID instead.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra", qipuid);
                    AcgHistoryItemData historyItemData = (AcgHistoryItemData) March.newRequest(
                            "AcgHistoryComponent", mContext, "ACTION_QUERY")
                            .setParams(bundle).build().executeAndGetResult();
                    observableEmitter.onNext(historyItemData.currentChapterId);
                } catch (Throwable e) {
                    observableEmitter.onNext(episodeId);
                }
                observableEmitter.onComplete();
            }
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull String eid) {
                March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                        .extra("QIPU_ID", qipuid).extra("ENTITY_ID", eid).extra("ext_origin", 5)
                        .extra("key_origin_ext", "community_follow").extra("VIDEO_TYPE", 0)
                        .build().execute();
            }

            @Override
            public void onError(@NotNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    public void toAuthorPage(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(mContext, "personal_center", bundle);
    }

    public void toCircleDetailPage(long circleId) {
        March.newRequest("COMMUNITY_COMPONENT", mContext,
                "show_circle_detail_page").extra("circle_id", circleId).build().execute();
    }

    /**
     * Opens the reader on the parent comic at page order 0, with history set to take priority.
     */
    public void toComicReader(@NonNull FeedModel feedModel) {
        March.newRequest("Acg_Comic_Component", AppGlobals.appContext,
                "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", String.valueOf(feedModel.fatherId))
                .extra("EXTRA_PAGE_ORDER", 0)
                .extra("EXTRA_BOOT_UP", false)
                .extra("EXTRA_HISTORY_FIRST", true)
                .build().execute();
    }

    public void toFeedDetail(@NonNull String feedId, boolean scrollComment, boolean replyResource) {
        March.newRequest("COMIC_COMMENT_DETAIL", mContext,
                "ACTION_FEED_DETAIL").extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", scrollComment)
                .extra("AUTO_REPLY", replyResource).build().execute();
    }

    public void toFeedTagDetailPage(String tagId, int tagType) {
        March.newRequest("COMMUNITY_COMPONENT", mContext,
                "show_feed_tag_detail_page")
                .extra("feed_tag_id", tagId)
                .extra("tag_type", tagType)
                .build().execute();
    }

    public void toMoodListPage() {
        March.newRequest("COMMUNITY_COMPONENT", mContext,
                "mood_list_page").build().execute();
    }

    /**
     * Does nothing without a context. The content list is copied into an ArrayList of Parcelable
     * for the photo browser request.
     */
    public void toPhotoBrowser(List<FeedContentsBean> contentList, int itemPosition, int imgStartPosition, int nextPagePosition, @NonNull FeedModel feedModel) {
        if (mContext != null) {
            March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", mContext, "ACTION_START_PHOTO_BROWSER")
                    .extra("COMIC_PHOTO_CONTENT_POSITION", itemPosition)
                    .extra("COMIC_PHOTO_CONTENT_FEED_ID", feedModel.feedId + "")
                    .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true)
                    .extra("CONTENT_TOTAL", feedModel.imgTotal)
                    .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", feedModel)
                    .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(contentList))
                    .build().execute();
        }
    }

    public void toTopicDetailPage(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(mContext, "topic_detail", bundle);
    }

    /**
     * Sends the whole feed to the video component together with the seek position and the
     * comment-scroll flag.
     */
    public void toVideoPage(int stageType, @NonNull FeedModel feedModel, int seek, boolean isScrollComment) {
        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                .extra("FEED_CONTENT", feedModel)
                .extra("ORIGIN_FROM", stageType)
                .extra("SEEK", seek)
                .extra("ext_origin", 5)
                .extra("key_origin_ext", "community_follow")
                .extra("FEED_SCROLL_COMMENT", isScrollComment).build().execute();
    }

    /**
     * A null item is ignored. Saving sends the whole item asynchronously and shows a toast only
     * when the result is true. Deleting sends just the item ID and waits for nothing.
     */
    public void toggleCollection(AcgCollectionItemData item, boolean isSave) {
        if (null == item) {
            return;
        }

        Bundle bundle = new Bundle();
        if (isSave) {
            bundle.putSerializable("extra", item);
            March.newRequest("AcgCollectionComponent", mContext, "ACTION_ADD").setParams(bundle).build().executeAsync((MarchResponse march) -> {
                if (march != null && march.getResult() != null && (boolean) march.getResult()) {
                    ToastHelper.showToast(mContext, mContext.getResources().getString(R.string.chase_succeed));
                }
            });
        } else {
            bundle.putString("extra", item.mId + "");
            March.newRequest("AcgCollectionComponent", mContext, "ACTION_DELETE").setParams(bundle).build().execute();
        }
    }

    /**
     * Subscribes once to the state subject. distinctUntilChanged means publishing the same state
     * twice in a row does not reload the list. serialize keeps emissions in order when
     * notifyStateChanges is called from different threads.
     */
    public void watchStateChanges() {
        if (!RxUtils.isNotDisposed(watchStateChangesDisposable)) {
            mStateChanges.distinctUntilChanged()
                    .serialize()
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            watchStateChangesDisposable = d;
                        }

                        @Override
                        public void onNext(Integer integer) {
                            // currentState is stored before rendering, so loadMoreDataFromNet
                            // already sees the new state while the reload is running.
                            currentState = integer;
                            renderStateChanges(integer);
                        }

                        @Override
                        public void onError(Throwable e) {
                            RxUtils.dispose(watchStateChangesDisposable);
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(watchStateChangesDisposable);
                        }
                    });
        }
    }

    /**
     * Stores the view that every callback in this presenter reports to; callbacks check it for
     * null before use.
     */
    @Override
    public void onInit(IFollowFeedFragmentView view) {
        super.onInit(view);
        mAcgView = view;
    }

    /**
     * Page name returned to the pingback base class; it matches the rpage used in this presenter's
     * click pingbacks.
     */
    @Override
    public String getRpage() {
        return "community_follow";
    }
}

/*
 * Loads the paged lists shown on a user's personal center: feeds, comments, liked items and
 * videos. It also sends delete, like, unlike, follow, trend and shield requests and reports each
 * result to the attached view. Every request keeps its own Disposable, which is cancelled when the
 * request is reissued or in onRelease. All four list loads share one page counter that resets on
 * refresh and advances after each delivered page. Feed loads blend this user's locally cached
 * feeds into the first page, and show those cached feeds alone when the request fails. Navigation
 * helpers open other screens through March and Router.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.PersonalVideoBean;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AbsPCFragmentPresenter extends AcgBaseMvpModulePresenter<IPersonalCenterSnsView> {
    /**
     * Page size sent with every list request, both as a string parameter and as a typed service
     * argument.
     */
    protected final int CONTENT_PAGE_SIZE = 20;
    /**
     * FeedUserService client, used for the four list loads, trend changes and shield changes.
     */
    protected FeedUserService mCommunityServer;
    /**
     * CommunityApi client, used for delete, like, unlike and follow.
     */
    protected CommunityApi mFeedServer;

    /**
     * One page number shared by the comment, feed, liked and video loads. A refresh resets it to
     * 1, and each onNext increments it, so a failed load leaves it unchanged and the next call
     * asks for the same page again. Example: a refresh requests page 1, success moves it to 2, and
     * the next load-more requests page 2. Loads for different lists move the same counter.
     */
    private int mFeedPageNum = 1;

    /**
     * Handle for the latest shield request; a new triggerShield call disposes it first.
     */
    private Disposable mShieldDisposable;

    /**
     * Handles for the four list loads; each load disposes its own handle before starting, so only
     * the newest response of that kind reaches the view.
     */
    private Disposable mGetFeedDisposable;
    private Disposable mGetCommentDisposable;
    private Disposable mGetLikedDisposable;
    private Disposable mGetVideoDisposable;

    /**
     * Like, unlike and follow return early while their handle is still active, so repeated taps
     * send only one request. Delete instead cancels any earlier request.
     */
    private Disposable mDeleteFeedDisposable;
    private Disposable mLikeDisposable;
    private Disposable mDisLikeDisposable;
    private Disposable mFollowAuthorDisposable;

    private Disposable mSetFeedTrendStatusDisposable;

    /**
     * Both API clients are created once per presenter, each with a value from PlayerConfigHelper.
     */
    public AbsPCFragmentPresenter(Context context) {
        super(context);
        mCommunityServer = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerVersion());
        mFeedServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Blocks on call.execute(), so it must not run on the main thread; setFeedTrendStatus calls it
     * inside Observable.create under an async transformer. It returns true only when the response
     * body's code equals A00000. A null body or any exception gives false, so callers always get a
     * boolean.
     */
    private boolean doSetFeedTrendStatus(long feedId, boolean isTrend) {
        try {
            Call<ComicServerBean> call = isTrend ?
                    mCommunityServer.setFeedTrend(getCommonRequestParam(mContext), feedId) :
                    mCommunityServer.cancelFeedTrend(getCommonRequestParam(mContext), feedId);
            Response<ComicServerBean> response = call.execute();
            if (response.body() != null) {
                return TextUtils.equals(response.body().code, "A00000");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fills durationStr on each video item from its numeric duration. It does nothing when the
     * bean is null or its content list is empty.
     */
    private void fixVideoData(PersonalVideoBean data) {
        if (data == null || CollectionUtils.isEmpty(data.content)) {
            return;
        }
        for (SearchVideoResultBean searchVideoResultBean : data.content) {
            searchVideoResultBean.durationStr = CountFormatUtils.formatDurationString(searchVideoResultBean.duration);
        }
    }

    /**
     * Disposes any earlier delete before starting, so only the latest delete can reach the view.
     */
    public void deleteMineFeed(final String feedId){
        RxUtils.dispose(mDeleteFeedDisposable);

        PrePublishBean bean = new PrePublishBean();
        bean.setUploadStatus(3);
        try {
            bean.feedId = Long.parseLong(feedId);
        } catch (Exception e) {
        }

        // Sends the delete with the current user id and the raw feed id string.
        AcgHttpUtil.callForData(mFeedServer.deleteFeed(getCommonRequestParam(mContext), new DeleteFeedBody(
                getCurrentUserId(), feedId)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FeedModel>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(mDeleteFeedDisposable);
            }

            @Override
            public void onError(Throwable throwable) {
                // An ApiException passes its own message to the view; any other error shows the
                // localized network error text.
                if(mAcgView != null){
                    if(throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        mAcgView.onDeleteFeedFailed(feedId, apiException.getMessage());
                    }else {
                        mAcgView.onDeleteFeedFailed(feedId,
                                ResourceTextUtils.getString(mContext, R.string.api_network_error));
                    }
                }
                RxUtils.dispose(mDeleteFeedDisposable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                mDeleteFeedDisposable = d;
            }

            @Override
            public void onNext(FeedModel data) {
                // Success is reported only from onNext, so a stream that completes without an item
                // leaves the view unnotified.
                if(mAcgView != null){
                    mAcgView.onDeleteFeedSucceed(feedId);
                }
            }
        });
    }

    /**
     * Ignored while an earlier unlike is still in flight. The request carries the current user,
     * the feed id, entity type FEED and the feed author's id.
     */
    public void disLikeFeed(String feedId,String toUserId){
        if(RxUtils.isNotDisposed(mDisLikeDisposable)) {
            return;
        }

        Map<String, String> baseParam = getCommonRequestParam(mContext);
        baseParam.put("userId", getCurrentUserId());
        baseParam.put("entityId", feedId);
        baseParam.put("entityType", "FEED");
        baseParam.put("toUid", toUserId);

        AcgHttpUtil.callForData(mFeedServer.unlike(baseParam))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mDisLikeDisposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors only clear the guard; the view hears nothing, so it keeps
                        // whatever state it already shows.
                        RxUtils.dispose(mDisLikeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisLikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean value) {
                        if(mAcgView != null){
                            // The view receives the like total returned by the server, not a
                            // locally adjusted count.
                            mAcgView.onDisLikeSuccess(feedId,value.total);
                        }
                    }
                });
    }

    /**
     * Ignored while an earlier follow is still in flight; only the followed user's id is added to
     * the common parameters.
     */
    public void followAuthor(final String toUserId){
        if(RxUtils.isNotDisposed(mFollowAuthorDisposable)) {
            return;
        }
        Map<String, String> baseParam = getCommonRequestParam(mContext);
        baseParam.put("followId", toUserId);

        AcgHttpUtil.callForData(mFeedServer.followUser(baseParam))
                .compose(RxTransformers.<Boolean>asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mFollowAuthorDisposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An ApiNoDataException is reported as a follow success, the same as an
                        // emitted value. Every other error goes to onFollowFailed with the
                        // throwable.
                        if(throwable instanceof ApiNoDataException) {
                            mAcgView.onFollowSuccess(toUserId);
                        }else{
                            mAcgView.onFollowFailed(toUserId, throwable);
                        }
                        RxUtils.dispose(mFollowAuthorDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mFollowAuthorDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        mAcgView.onFollowSuccess(toUserId);
                    }
                });
    }

    /**
     * Synchronously asks FeedPublishComponent for its cached feed list and casts the result
     * unchecked. Both callers treat a null or empty result as having no cached feeds.
     */
    List<FeedModel> getCacheFeedList(){
        return (List<FeedModel>) March.newRequest("FeedPublishComponent", mContext, "ACTION_GET_CACHE_LIST").build().executeAndGet();
    }

    public String getCurrentUserId() {
        // Falls back to "0" when the stored user id is null or empty, so request maps never
        // receive an empty user id.
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ? "0" : UserInfoModule.getUserId();
    }

    /**
     * Disposes any earlier comment load, then resets the shared page to 1 on refresh.
     */
    public void getPersonalComment(final String userId, final boolean isRefresh) {
        RxUtils.dispose(mGetCommentDisposable);
        if (isRefresh) {
            mFeedPageNum = 1;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        // The profile owner goes in profileId; the page number and size are sent as strings.
        param.put("profileId", userId);
        param.put("pageNum", mFeedPageNum + "");
        param.put("pageSize", CONTENT_PAGE_SIZE + "");
        AcgHttpUtil.callForData(mCommunityServer.getPersonalComments(param))
                .map(new Function<PersonalCommentBean, PersonalCommentBean>() {
                    @Override
                    public PersonalCommentBean apply(PersonalCommentBean personalCommentBean) throws Exception {
                        List<CommentedFeedBean> commentedFeedBeans = new ArrayList<>();
                        for (CommentedFeedBean bean : personalCommentBean.contentList) {
                            if(bean.status == 0) {
                                commentedFeedBeans.add(bean);
                            }
                        }
                        personalCommentBean.contentList = commentedFeedBeans;
                        return personalCommentBean;
                    }
                })
                .compose(RxTransformers.<PersonalCommentBean>asyncTransformer())
                .subscribe(new Observer<PersonalCommentBean>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(mGetCommentDisposable);
            }

            @Override
            public void onError(Throwable throwable) {
                RxUtils.dispose(mGetCommentDisposable);
                if (mAcgView != null) {
                    mAcgView.onGetContentFailed(isRefresh, throwable);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                mGetCommentDisposable = d;
            }

            @Override
            public void onNext(PersonalCommentBean value) {
                // The page advances on every delivered page, including an empty one, before the
                // view is told.
                mFeedPageNum++;
                if (mAcgView != null) {
                    mAcgView.onGetPersonalComments(isRefresh, value);
                }
            }
        });
    }

    /**
     * Feeds for userId are paged through service arguments rather than the parameter map.
     */
    public void getPersonalFeed(final String userId, final boolean isRefresh) {
        RxUtils.dispose(mGetFeedDisposable);
        Map<String, String> param = getCommonRequestParam(mContext);
        // The common userId entry is removed so that it cannot appear in the query alongside the
        // profile user passed separately.
        if(param.containsKey("userId")) {
            param.remove("userId");
        }
        param.put("agentType",String.valueOf(115));
        if (isRefresh) {
            mFeedPageNum = 1;
        }

        AcgHttpUtil.callForData(mCommunityServer.getPersonalFeeds(param, userId, CONTENT_PAGE_SIZE, mFeedPageNum)).
                map(new Function<PersonalFeedBean, PersonalFeedBean>() {
                    @Override
                    public PersonalFeedBean apply(PersonalFeedBean personalFeedBean) throws Exception {
                        // On refresh only, cached feeds that belong to userId and are not already
                        // in the server list go in front of the server feeds. Each match is
                        // inserted at index 0, so cached order is reversed. Example: cache [A, B]
                        // and server [S] gives [B, A, S]. The contains check depends on
                        // FeedModel.equals.
                        if(isRefresh && (personalFeedBean != null && personalFeedBean.feeds != null)) {
                            List<FeedModel> cacheList = getCacheFeedList();
                            if (cacheList != null && cacheList.size() > 0) {
                                if (personalFeedBean.feeds == null) {
                                    personalFeedBean.feeds = new ArrayList<>();
                                }

                                List<FeedModel> uploadings = new ArrayList<>();
                                for (int i = 0; i < cacheList.size(); i++) {
                                    FeedModel feedModel = cacheList.get(i);
                                    if (feedModel != null) {
                                        // The uid is compared as a string with userId, so a cached
                                        // feed with an empty uid is never shown.
                                        if (!personalFeedBean.feeds.contains(feedModel) && !TextUtils.isEmpty(feedModel.getUid()) && feedModel.getUid().equals(userId + "")) {
                                            uploadings.add(0, feedModel);
                                        }
                                    }
                                }
                                uploadings.addAll(personalFeedBean.feeds);
                                personalFeedBean.feeds = uploadings;
                            }
                        }
                        return personalFeedBean;
                    }
                }).compose(RxTransformers.<PersonalFeedBean>asyncTransformer()).subscribe(new Observer<PersonalFeedBean>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(mGetFeedDisposable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                mGetFeedDisposable = d;
            }

            @Override
            public void onNext(PersonalFeedBean value) {
                // The page advances even though merged cached items are not server pages, so the
                // next load-more asks for server page 2.
                mFeedPageNum++;
                if (mAcgView != null) {
                    mAcgView.onGetPersonalFeeds(isRefresh, value);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The handle is disposed before the view check, so the next call is never blocked
                // by a stale handle.
                RxUtils.dispose(mGetFeedDisposable);
                if(mAcgView == null) {
                    return;
                }
                // On failure, this user's cached feeds, reversed, stand in as the only page. This
                // happens for load-more as well as refresh.
                List<FeedModel> cacheList = new ArrayList<>();
                List<FeedModel> temp = getCacheFeedList();

                if (temp != null && temp.size() > 0) {
                    for (int i = 0; i < temp.size(); i++) {
                        FeedModel feedModel = temp.get(i);
                        if (feedModel != null && !TextUtils.isEmpty(feedModel.getUid()) && feedModel.getUid().equals(userId + "")) {
                            cacheList.add(0, feedModel);
                        }
                    }
                }
                if (cacheList.size() > 0) {
                    PersonalFeedBean personalFeedBean = new PersonalFeedBean();
                    personalFeedBean.feeds = cacheList;
                    // isEnd true and total 0 tell the view there is nothing more to page through.
                    personalFeedBean.isEnd = true;
                    personalFeedBean.total = 0;
                    mAcgView.onGetPersonalFeeds(isRefresh, personalFeedBean);
                } else {
                    // The error reaches the view only when no cached feed matches the user.
                    mAcgView.onGetContentFailed(isRefresh, throwable);
                }
            }
        });
    }

    /**
     * Same paging flow as getPersonalComment, with no status filtering of the result.
     */
    public void getPersonalLiked(String userId, final boolean isRefresh) {
        RxUtils.dispose(mGetLikedDisposable);
        if (isRefresh) {
            mFeedPageNum = 1;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("profileId", userId);
        param.put("pageNum", mFeedPageNum + "");
        param.put("pageSize", CONTENT_PAGE_SIZE + "");
        AcgHttpUtil.callForData(mCommunityServer.getPersonalLikes(param)).compose(RxTransformers.<PersonalLikeBean>asyncTransformer()).subscribe(new Observer<PersonalLikeBean>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(mGetLikedDisposable);
            }

            @Override
            public void onError(Throwable throwable) {
                RxUtils.dispose(mGetLikedDisposable);
                if (mAcgView != null) {
                    mAcgView.onGetContentFailed(isRefresh, throwable);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                mGetLikedDisposable = d;
            }

            @Override
            public void onNext(PersonalLikeBean value) {
                mFeedPageNum++;
                if (mAcgView != null) {
                    mAcgView.onGetPersonalLiked(isRefresh, value);
                }
            }
        });
    }

    public void getPersonalVideo(final String userId, CoverTabBean bean, final boolean isRefresh) {
        // Cancel any earlier video load so a stale page cannot arrive after a newer one.
        RxUtils.dispose(mGetVideoDisposable);
        Map<String, String> param = getCommonRequestParam(mContext);
        if (bean != null) {
            // collectionId is added only when a tab bean is given; otherwise the request carries
            // no collection filter.
            param.put("collectionId", bean.collectionId);
        }
        if (isRefresh) {
            mFeedPageNum = 1;
        }
        AcgHttpUtil.callForData(mCommunityServer.getPersonalVideos(param, userId, CONTENT_PAGE_SIZE, mFeedPageNum)).
                compose(RxTransformers.<PersonalVideoBean>asyncTransformer()).subscribe(new Observer<PersonalVideoBean>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(mGetVideoDisposable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                mGetVideoDisposable = d;
            }

            @Override
            public void onNext(PersonalVideoBean value) {
                // The page advances even if the view is detached; durations are formatted only
                // when a view will receive the data.
                mFeedPageNum++;
                if (mAcgView != null) {
                    fixVideoData(value);
                    mAcgView.onGetPersonalVideo(isRefresh, value);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                RxUtils.dispose(mGetVideoDisposable);
                if(mAcgView == null) {
                    return;
                }
                mAcgView.onGetContentFailed(isRefresh, throwable);
            }
        });
    }

    /**
     * Ignored while an earlier like is still in flight; it sends the same parameters as
     * disLikeFeed, to the like endpoint instead.
     */
    public void likeFeed(final String feedId,String toUserId){
        if(RxUtils.isNotDisposed(mLikeDisposable)) {
            return;
        }

        Map<String, String> baseParam = getCommonRequestParam(mContext);
        baseParam.put("userId", getCurrentUserId());
        baseParam.put("entityId", feedId);
        baseParam.put("entityType", "FEED");
        baseParam.put("toUid", toUserId);

        AcgHttpUtil.callForData(mFeedServer.like(baseParam))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mLikeDisposable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Like failures only clear the guard; the view is not told.
                        RxUtils.dispose(mLikeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mLikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean value) {
                        if(mAcgView != null){
                            mAcgView.onLikeSuccess(feedId,value.total);
                        }
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(mShieldDisposable);
        RxUtils.dispose(mGetFeedDisposable);
        RxUtils.dispose(mGetCommentDisposable);
        RxUtils.dispose(mGetLikedDisposable);

        RxUtils.dispose(mDeleteFeedDisposable);
        RxUtils.dispose(mLikeDisposable);
        RxUtils.dispose(mDisLikeDisposable);
        RxUtils.dispose(mFollowAuthorDisposable);
        RxUtils.dispose(mSetFeedTrendStatusDisposable);
        RxUtils.dispose(mGetVideoDisposable);
    }

    /**
     * Posts a ValueHolder event wrapping PrePublishState(3, bean) on the default EventBus. It then
     * asks FeedPublishComponent to drop the cached feed with this id and status, so later cache
     * reads no longer return it.
     */
    void sendDeleteMsg(PrePublishBean bean) {
        EventBus.getDefault().post(new ValueHolder(9,
                new PrePublishState(3, bean)));

        March.newRequest("FeedPublishComponent", mContext, "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", bean.feedId)
                .extra("FEED_STATU", bean.getFeedStatus()).build().execute();
    }

    /**
     * Sends a click pingback only when a pingback module is present; an empty string goes in the
     * slot before the item id.
     */
    public void sendPingbackWithItemId(String rseat, String block, String contentType, String itemId) {
        if(mPingbackModule != null) {
            mPingbackModule.sendPingbackWithItemId(getCommonPingbackParam(mContext),
                    RPageRegistry.clickType,rseat,block,contentType,"",itemId);
        }
    }

    /**
     * Any trend change still in progress is cancelled, so only the latest toggle reports back to
     * the view.
     */
    public void setFeedTrendStatus(final FeedModel feedModel, final boolean isTrend) {
        if (RxUtils.isNotDisposed(mSetFeedTrendStatusDisposable)) {
            RxUtils.dispose(mSetFeedTrendStatusDisposable);
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // This runs the blocking call inside the subscription, and the async transformer
                // decides its thread.
                boolean suc = doSetFeedTrendStatus(feedModel.feedId, isTrend);
                // If the subscriber was disposed while the blocking call ran, nothing is emitted.
                // The server-side change may still have taken effect.
                if (e.isDisposed()) {
                    return;
                }
                e.onNext(suc);
                e.onComplete();
            }
        }).compose(RxUtils.<Boolean>asyncTransformer()).subscribe(new Observer<Boolean>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(mSetFeedTrendStatusDisposable);
            }

            @Override
            public void onError(Throwable throwable) {
                RxUtils.dispose(mSetFeedTrendStatusDisposable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                mSetFeedTrendStatusDisposable = d;
            }

            @Override
            public void onNext(Boolean suc) {
                if (mAcgView != null) {
                    // The view always receives the requested state together with the boolean
                    // result, including false for a server or network failure.
                    mAcgView.onTrendStatusChanged(feedModel, isTrend, suc);
                }
            }
        });
    }

    /**
     * Opens the personal_center route with the target id under the key user_id.
     */
    public void toAuthorPage(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        Router.route(mContext, "personal_center", bundle);
    }

    /**
     * Uses the given context rather than the presenter's, and passes both scroll and auto-reply
     * flags to the detail screen.
     */
    public void toFeedDetail(Context context, @NonNull final String feedId, boolean isScrollComment, boolean isAutoReply) {
        March.newRequest("COMIC_COMMENT_DETAIL", context, "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", isScrollComment)
                .extra("AUTO_REPLY", isAutoReply)
                .build().run();
    }

    public void toLogin() {
        UserInfoModule.login(mContext);
    }

    /**
     * The share dialog is launched from the given activity; the bean, item list and title flag
     * travel together in one Bundle.
     */
    public void toSharePage(ArrayList<String> shareItems, @NonNull CommonShareBean commonShareBean,
                            FragmentActivity fragmentActivity, boolean showDefaultTitle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        bundle.putStringArrayList("EXTRA_SHARE_ITEM_LIST", shareItems);
        bundle.putBoolean("EXTRA_SHOW_DEFAULT_TITLE", showDefaultTitle);
        March.newRequest("ShareComponent", fragmentActivity, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .setParams(bundle)
                .build().run();
    }

    /**
     * Origin 0 and scroll-to-comment true are fixed; fromSeek becomes the SEEK extra.
     */
    public void toVideoPage(String feedId, FeedModel feedModel, int fromSeek) {
        toVideoPage(feedId, 0, feedModel, fromSeek, true);
    }

    /**
     * n is sent as ORIGIN_FROM and origin as SEEK. The video id is read from
     * feedModel.getVideoInfo(), so the feed must carry video info.
     */
    public void toVideoPage(String feedId, int n, FeedModel feedModel, int origin, boolean scrollToComment) {
        March.newRequest("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY")
                .extra("ORIGIN_FROM", n)
                .extra("FEED_ID", feedId)
                .extra("QIPU_ID", feedModel.getVideoInfo().getVideoId())
                .extra("FEED_CONTENT", feedModel)
                .extra("SEEK", origin)
                .extra("ext_origin", 14)
                .extra("key_origin_ext", "profile_detail")
                .extra("FEED_SCROLL_COMMENT", scrollToComment)
                .build().run();
    }

    /**
     * Disposes any earlier shield request, so the newest toggle wins. The view id and a 1 or 0
     * flag are sent, and the response is ignored.
     */
    public void triggerShield(int view, boolean shield) {
        RxUtils.dispose(mShieldDisposable);

        Map<String, String> param = getCommonRequestParam(mContext);
        AcgHttpUtil.callForData(mCommunityServer.shieldView(param, view, shield ? 1 : 0))
                .compose(RxTransformers.asyncTransformer()).subscribe(new Observer<Object>() {
            @Override
            public void onComplete() {
                RxUtils.dispose(mShieldDisposable);
            }

            @Override
            public void onError(Throwable e) {
                RxUtils.dispose(mShieldDisposable);
            }

            @Override
            public void onSubscribe(Disposable d) {
                mShieldDisposable = d;
            }

            @Override
            public void onNext(Object val) {}
        });
    }

    /**
     * Same as the five-argument overload with an empty feed id; the video id and feed content
     * still come from feedModel.
     */
    public void toVideoPage(int fromType, FeedModel feedModel, int origin, boolean scrollToComment) {
        toVideoPage("", fromType, feedModel, origin, scrollToComment);
    }
}

/*
 * Runs the data and navigation side of a video feed detail screen: it calls a CommentFeedService
 * created in the constructor and pushes results, empty states and failures to a FeedView. Each
 * request kind keeps its own Disposable field: a call returns early while that disposable is still
 * live, and the observer disposes it on completion or error so the next call can go out. Album and
 * comment paging use page counters that advance only after a page has been shown, plus end flags
 * taken from the server's isEnd. Like and unlike results are also posted on EventBus, navigation
 * goes through Router and March, and pingbacks go through a PingbackSender; disposeAll cancels
 * every tracked request and the composite.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.iface.FeedView;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FlatCommVideoCommentPresenter {

    /**
     * One disposable per request kind. While one is not yet disposed, its request is treated as in
     * flight, and further calls of the same kind return without sending anything.
     */
    private Disposable dislikeCommentDisposable;
    private Disposable likeCommentDisposable;
    private Disposable commentDisposable;
    private Disposable recommendDisposable;
    private Disposable likeFeedDisposable;
    private Disposable cancelLikeDisposable;
    private Disposable followDisposable;
    private Disposable albumDisposable;
    private Disposable feedDisposable;
    /**
     * Holds the subscriptions from loadMoreRecommend, which has no single per-kind field or
     * in-flight guard, so that disposeAll can still cancel them.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Context context;
    private FeedView view;
    private CommentFeedService api;
    /**
     * When true, successful feed and comment likes also fire the task-component triggers, and the
     * flag is passed on to the child comment list screen.
     */
    private boolean isCommunity;
    private PingbackSender statistics;
    /**
     * Set from the isEnd of the last album page received; while true, loadAlbumFeeds sends nothing
     * until resetPaging clears it.
     */
    private boolean isAlbumEnd = false;
    private FeedCommentNetworkProvider commentProvider;
    /**
     * Next album page to request, starting at 1 and advanced only after a page has been delivered
     * to the view.
     */
    int albumPage = 1;

    /**
     * Next comment page to request; it is read by fetchComments at the moment of the call and
     * reset to 1 by a refreshing loadComments.
     */
    public int commentPage = 1;
    private boolean isCommentEnd = false;

    public FlatCommVideoCommentPresenter(Context context, boolean isCommunity, FeedView view) {
        this.context = context;
        this.view = view;
        this.isCommunity = isCommunity;
        // The service is bound to the player core id from PlayerConfigHelper, so every request in
        // this class goes through that configuration.
        api = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerCoreId());
        statistics = new PingbackSender("video_detail");
        commentProvider = new FeedCommentNetworkProvider();
    }

    /**
     * Builds one request for 20 comments of the feed at the current commentPage. For example,
     * after two pages have been shown commentPage is 3, so pageNum is sent as "3".
     */
    private Observable<CommentDetailModel> fetchComments(String feedId) {
        HashMap params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("pageSize", "20");
        params.put("pageNum", commentPage + "");
        params.put("feedId", feedId);
        return AcgHttpUtil.callForData(api.getFeedCommentList(params)).compose(RxTransformers.asyncTransformer());
    }

    /**
     * Copies the signed-in user's profile fields from UserInfoModule into a new bean. The values
     * are read at call time, so later profile refreshes do not change a bean that has already been
     * built.
     */
    public CommentDetailModel.ContentListBean.UserInfoBean buildCurrentUserInfo() {
        CommentDetailModel.ContentListBean.UserInfoBean userInfoBean = new CommentDetailModel.ContentListBean.UserInfoBean();
        userInfoBean.setUid(UserInfoModule.getUserId());
        userInfoBean.setNickName(UserInfoModule.getNickName());
        userInfoBean.setIcon(UserInfoModule.getIcon());
        userInfoBean.setIconFrameId(UserInfoModule.getIconFrameId());
        userInfoBean.setIconFrameUrl(UserInfoModule.getIconFrameUrl());
        userInfoBean.setMonthlyMember(UserInfoModule.isMonthlyMember());
        userInfoBean.setUserLevel(UserInfoModule.getUserLevel());
        userInfoBean.setCommentBgInfo(UserInfoModule.getCommentBgInfo());
        return userInfoBean;
    }

    /**
     * Loads the next album page; it does nothing for an empty id, while an album request is in
     * flight, or after the server has reported the last page.
     */
    public void loadAlbumFeeds(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        if (RxUtils.isNotDisposed(albumDisposable)) {
            return;
        }
        if (isAlbumEnd) {
            return;
        }
        HashMap params = AcgHttpUtil.getCommonParams();
        // Requests albumPage with a page size of 20 on top of the common parameters.
        AcgHttpUtil.callForData(api.getAlbumFeeds(params, albumId, albumPage, 20))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<AlbumFeedModel>() {

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(albumDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // The failed page number is reported because albumPage only advances
                            // in onNext, so a retry asks for the same page again.
                            view.getAlbumFeedsError(albumPage, e);
                        }
                        RxUtils.dispose(albumDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        albumDisposable = d;
                    }

                    @Override
                    public void onNext(AlbumFeedModel albumFeedModel) {
                        if (view == null) {
                            return;
                        }
                        // The end flag is stored before the page is shown, so a load triggered
                        // from inside showAlbumFeeds already sees it.
                        isAlbumEnd = albumFeedModel.isIsEnd();
                        view.showAlbumFeeds(albumPage,albumFeedModel);
                        // Advancing after the view call means the view receives the number of the
                        // page it was given; for example, the first response is shown as page 1
                        // and albumPage then becomes 2.
                        albumPage++;
                    }

                });
    }

    /**
     * Makes one unpaged request of 20 neighbouring feeds (sortType "1") around the given feed. On
     * failure it only clears the in-flight guard and reports nothing to the view.
     */
    public void loadRelatedFeeds(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        if (RxUtils.isNotDisposed(recommendDisposable)) {
            return;
        }
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("feedId", feedId);
        params.put("pageSize", "20");
        params.put("sortType", "1");
        AcgHttpUtil.callForData(api.getNextPreFeed(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<FeedModel>>() {

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(recommendDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(recommendDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendDisposable = d;
                    }

                    @Override
                    public void onNext(List<FeedModel> datas) {
                        if (view != null) {
                            view.showFeeds(datas);
                        }
                    }

                });
    }

    public void refreshUserInfo() {
        UserInfoModule.refreshUserInfo(context);
    }

    /**
     * Resets only the album paging state; comment paging is reset by calling loadComments with
     * refresh set to true.
     */
    public void resetPaging() {
        isAlbumEnd = false;
        albumPage = 1;
    }

    /**
     * Passes the feed id and callback on to the shared provider's removeComment; the outcome
     * arrives only through the callback.
     */
    public void queryComments(String feedId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        commentProvider.removeComment(feedId, callback);
    }

    public void deleteComment(String commentId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        commentProvider.deleteComment(commentId, callback);
    }

    public void deleteFeed(String feedId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        commentProvider.deleteFeed(feedId, callback);
    }

    /**
     * Opens the personal center route with the user id under the "user_id" key.
     */
    public void openPersonalCenter(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        Router.navigate(context, "personal_center", bundle);
    }

    /**
     * Loads a single feed by id and reports it, an empty state or an error to the view. Calls for
     * an empty id, or while a feed request is in flight, are ignored.
     */
    public void loadFeed(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        if (RxUtils.isNotDisposed(feedDisposable)) {
            return;
        }
        HashMap params = AcgHttpUtil.getCommonParams();
        params.put("agentType", "115");
        params.put("feedId", feedId);
        AcgHttpUtil.callForData(api.queryFeed(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<FeedModel>() {

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(feedDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A response without data counts as an empty feed, not as an error; every
                        // other failure shows the error state.
                        if (e instanceof ApiNoDataException) {
                            view.showGetFeedEmpty();
                        } else {
                            view.showGetFeedError();
                        }
                        RxUtils.dispose(feedDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        feedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel model) {
                        // A null model is also reported as empty, so the view always receives
                        // exactly one of showFeed or showGetFeedEmpty when data arrives.
                        if (model != null) {
                            view.showFeed(model);
                        } else {
                            view.showGetFeedEmpty();
                        }
                    }

                });
    }

    /**
     * The whole method does nothing unless a view is attached and its hasMoreFeeds returns true.
     */
    public void loadComments(String feedId, boolean refresh) {

        if (view != null && view.hasMoreFeeds()) {
            // A refresh resets the page and end flag before the in-flight check. If a request is
            // already running, the counters are still reset but no new request is sent.
            if (refresh) {
                commentPage = 1;
                isCommentEnd = false;
            } else if (isCommentEnd) {
                if (view != null) {
                    view.getCommentError(commentPage, false);
                }
                RxUtils.dispose(commentDisposable);
                return;
            }

            if (RxUtils.isNotDisposed(commentDisposable)) {
                return;
            }
            fetchComments(feedId)
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(new Observer<CommentDetailModel>() {

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(commentDisposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (view != null) {
                                view.getCommentError(commentPage, false);
                            }
                            RxUtils.dispose(commentDisposable);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            commentDisposable = d;
                        }

                        @Override
                        public void onNext(CommentDetailModel commentDetailModel) {
                            if (view == null) {
                                return;
                            }
                            // The end flag comes from the server; a hot flag of false is set on
                            // every page before it is handed to showComments, with null as its
                            // first argument.
                            isCommentEnd = commentDetailModel.isIsEnd();
                            commentDetailModel.setHot(false);
                            view.showComments(null, commentDetailModel);
                            // The page advances only after a successful delivery. After an error,
                            // commentPage is unchanged, so the next call requests the same page.
                            commentPage++;
                        }
                    });
        }
    }

    public boolean isLoggedIn() {
        return UserInfoModule.isLogin();
    }

    /** Opens the sign-in page (a like or comment needs a signed-in user). */
    public void requestLogin() {
        UserInfoModule.login(context);
    }

    /**
     * Sends two task-component triggers: one through AcgRouterUtils tagged with the context's
     * simple class name, and one as a March request. The March response is ignored.
     */
    private void triggerLikeTask() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context, context.getClass().getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        March.newRequest("ACG_TASK_COMPONENT", context, "ACTION_TRIGGER_BY_BEHAVIOR")
                .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS").build().enqueue(marchResponse -> {
        });
    }

    /**
     * Disposes every per-kind request and the composite, so that no observer calls the view
     * afterwards.
     */
    public void disposeAll() {
        RxUtils.dispose(commentDisposable);
        RxUtils.dispose(likeCommentDisposable);
        RxUtils.dispose(dislikeCommentDisposable);
        RxUtils.dispose(feedDisposable);
        RxUtils.dispose(followDisposable);
        RxUtils.dispose(likeFeedDisposable);
        RxUtils.dispose(cancelLikeDisposable);
        RxUtils.dispose(albumDisposable);
        RxUtils.dispose(recommendDisposable);
        RxUtils.dispose(compositeDisposable);
    }

    /**
     * Always requests page 1 with 20 items for the given id, so repeated calls fetch the same
     * first page and can run in parallel. Errors are only logged.
     */
    public void loadMoreRecommend(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        HashMap param = AcgHttpUtil.getCommonParams();
        AcgHttpUtil.callForData(api.getUserVideoFeeds(param, feedId, 1, 20))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<List<FeedModel>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<FeedModel> feedModels) {
                        if (null != view) {
                            view.showMoreFeeds(feedModels);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        AcgLog2.warn("FlatCommVideoCommentPresenter", "getMoreRecommend e=" + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Likes a comment; the bean is not sent to the server and is only handed back to the view if
     * the call fails. Calls for an empty comment id, or while a like is in flight, are ignored.
     */
    public void likeComment(final CommentDetailModel.ContentListBean bean, String commentId, String entityType, String toUid) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (RxUtils.isNotDisposed(likeCommentDisposable)) {
            return;
        }

        HashMap params = AcgHttpUtil.getCommonParams();
        params.put("userId", UserInfoModule.getUserId());
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        params.put("entityId", commentId + "");

        AcgHttpUtil.callForData(api.likeComment(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The guard is cleared before the view is notified, so the view may start
                        // another like from inside onLikeCommentFailed.
                        RxUtils.dispose(likeCommentDisposable);
                        if (view != null) {
                            view.onLikeCommentFailed(bean, e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel likeBean) {
                        if (view == null) {
                            return;
                        }
                        // A successful like is not reported to the view; it only fires the task
                        // triggers in community mode.
                        if (isCommunity) {
                            triggerLikeTask();
                        }
                    }
                });
    }

    /**
     * Passes the feed id and callback on to the provider's deleteFlatComment; the outcome arrives
     * only through the callback.
     */
    public void loadCommentsFromProvider(String feedId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        commentProvider.deleteFlatComment(feedId, callback);
    }

    /**
     * Likes a feed and broadcasts the new like total. Calls for an empty feed id, or while a feed
     * like is in flight, are ignored.
     */
    public void likeFeed(final String feedId, String entityType, String toUid) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (RxUtils.isNotDisposed(likeFeedDisposable)) {
            return;
        }

        HashMap params = AcgHttpUtil.getCommonParams();
        params.put("userId", UserInfoModule.getUserId());
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        params.put("entityId", feedId + "");

        AcgHttpUtil.callForData(api.likeCommentStatus(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeFeedDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only ApiException failures reach the view, flagged true for a like;
                        // other errors just clear the guard.
                        if (e instanceof ApiException) {
                            ApiException ae = (ApiException) e;
                            if (view != null) {
                                view.onDoLikeFeedFailed(true, ae);
                            }
                        }
                        RxUtils.dispose(likeFeedDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeFeedDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        // Posts a ValueHolder with code 22 holding the feed id and the server's
                        // total, whether or not a view is attached. The task triggers need both a
                        // view and community mode.
                        EventBus.getDefault().post(new ValueHolder(22, new DurationItem(feedId, likeBean.total)));
                        if (view != null) {
                            if (isCommunity) {
                                triggerLikeTask();
                            }
                        }
                    }

                });
    }

    /**
     * Removes the like from a feed and mirrors likeFeed. Failures are flagged false, and no task
     * triggers are fired.
     */
    public void cancelLikeFeed(String feedId, String entityType, String toUid) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (RxUtils.isNotDisposed(cancelLikeDisposable)) {
            return;
        }

        HashMap params = AcgHttpUtil.getCommonParams();
        params.put("userId", UserInfoModule.getUserId());
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        params.put("entityId", feedId + "");

        AcgHttpUtil.callForData(api.unlikeCommentAction(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBean>() {

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(cancelLikeDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException ae = (ApiException) e;
                            if (view != null) {
                                view.onDoLikeFeedFailed(false, ae);
                            }
                        }
                        RxUtils.dispose(cancelLikeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        cancelLikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        // Posts a ValueHolder with code 23 holding the feed id and the server's
                        // updated total.
                        EventBus.getDefault().post(new ValueHolder(23, new DurationItem(feedId, likeBean.total)));
                    }

                });
    }

    /**
     * Follows a user and reports success or failure to the view with that user's id. Calls for an
     * empty id, or while a follow is in flight, are ignored.
     */
    public void followUser(final String toUserId) {
        if (TextUtils.isEmpty(toUserId)) {
            return;
        }

        if (RxUtils.isNotDisposed(followDisposable)) {
            return;
        }

        Map params = AcgHttpUtil.getCommonParams();
        params.put("followId", toUserId);

        AcgHttpUtil.callForData(api.followUser(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A response without data is reported as a successful follow; only other
                        // errors count as failures.
                        if (e instanceof ApiNoDataException) {
                            if (view != null) {
                                view.onFollowSuccess(toUserId);
                            }
                        } else {
                            if (view != null) {
                                view.onFollowFailed(toUserId, e);
                            }
                        }
                        RxUtils.dispose(followDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        followDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (view != null)
                            view.onFollowSuccess(toUserId);
                    }

                });
    }

    public String getCurrentUserId() {
        return UserInfoModule.getUserId();
    }

    /**
     * Removes the like from a comment. Success is not reported to the view, and failures hand the
     * bean back through onDisLikeCommentFailed after the guard is cleared.
     */
    public void dislikeComment(final CommentDetailModel.ContentListBean bean, String commentId, String entityType, String toUid) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (RxUtils.isNotDisposed(dislikeCommentDisposable)) {
            return;
        }

        HashMap params = AcgHttpUtil.getCommonParams();
        params.put("userId", UserInfoModule.getUserId());
        params.put("entityType", entityType);
        params.put("toUid", toUid);
        params.put("entityId", commentId + "");

        AcgHttpUtil.callForData(api.unlikeCommentResult(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(dislikeCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(dislikeCommentDisposable);
                        if (view != null) {
                            view.onDisLikeCommentFailed(bean, e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        dislikeCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel sendCommentlModel) {
                    }
                });
    }

    /**
     * Sends the same click pingback as sendTrackEvent, with an empty tg1.
     */
    public void trackEvent(String block, String rseat, String rpage, String aid) {
        sendTrackEvent(block, rseat, rpage, "", aid);
    }

    /**
     * Sends a click pingback built on the base parameters for the context. It is skipped when
     * either the sender or the context is null.
     */
    public void sendTrackEvent(String block, String rseat, String rpage, String tg1, String aid) {
        if (statistics != null && context != null) {
            statistics.sendTrackPingback(
                    statistics.getBaseParams(context),
                    RPageRegistry.clickType,
                    block,
                    rseat,
                    rpage,
                    "",
                    tg1,
                    aid);
        }
    }

    /**
     * Sends a page-view pingback for the page and tg1 under the same null checks; the context must
     * not be null because base parameters are taken from it.
     */
    public void trackPageView(String page, String tg1) {
        if (statistics != null && context != null) {
            statistics.sendPageViewPingback(
                    statistics.getBaseParams(context),
                    RPageRegistry.blockValue,
                    page,
                    tg1,
                    "",
                    null
            );
        }

    }

    /**
     * Sends a custom pingback with zdy "communitytm". A null base map is replaced by an empty one
     * so the puts cannot fail; for example, a duration of 1500 is sent as mtm "1500".
     */
    public void trackPageTime(String page, long duration) {
        if (statistics != null) {
            Map param = statistics.getBaseParams(context);
            if (param == null) {
                param = new HashMap();
            }
            param.put("zdy", "communitytm");
            param.put("mtm", duration + "");
            param.put("rpage", page);
            statistics.sendCustomPingback(param);
        }
    }

    /**
     * 上报动态停留时长，t固定为30
     * @param rpage 当前页面的rpage值
     * @param duration 时长
     * @param feedId feedId值
     */
    public void trackFeedTime(String rpage, long duration, String feedId) {
        if (statistics != null) {
            // Unlike trackPageTime, this starts from an empty map rather than the base parameters,
            // so only these four keys are sent.
            Map param = new HashMap();
            param.put("tm", duration + "");
            param.put("t", "30");
            param.put("rpage", rpage);
            param.put("feedid", feedId);
            statistics.sendTimePingback(param);
        }
    }

    /**
     * Opens the topic detail route with the id as a long under "topic_id".
     */
    public void openTopicDetail(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.navigate(context, "topic_detail", bundle);

    }

    /**
     * Opens the child replies screen for a comment. LZ_UID is added only when the hosting context
     * implements CommentActionListener and can supply that id.
     */
    public void openCommentChildList(CommentDetailModel.ContentListBean bean, String itemId) {
        March.RequestBuilder builder = March.newRequest("COMIC_COMMENT_DETAIL"
                , context, "ACTION_COMIC_COMMENT_CHILD_LIST")
                .extra("COMMENT_OBJECT", bean)
                .extra("IS_COMMUNITY", isCommunity)
                .extra("ITEM_ID", itemId);
        if (context instanceof CommentActionListener) {
            builder.extra("LZ_UID", ((CommentActionListener) context).getLzUserId());
        }
        builder.build().start();
    }

    /**
     * Starts the photo browser at the given position. The contents are copied into an ArrayList of
     * Parcelable so they can travel as an extra, and the feed id is sent as a string.
     */
    public void openPhotoBrowser(List<FeedContentsBean> feedContentsBean, int position, @androidx.annotation.NonNull FeedModel model) {
        March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT", context, "ACTION_START_PHOTO_BROWSER")
                .extra("COMIC_PHOTO_CONTENT_POSITION", position)
                .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", false)
                .extra("CONTENT_TOTAL", model.imgTotal)
                .extra("COMIC_PHOTO_CONTENT_FEED_ID", String.valueOf(model.feedId))
                .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", model)
                .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(feedContentsBean))
                .build()
                .start();
    }

    /**
     * Opens the feed tag detail page in the community component with the tag id and type.
     */
    public void openFeedTagDetail(String tagId, int tagType) {
        March.newRequest("COMMUNITY_COMPONENT", context, "show_feed_tag_detail_page")
                .extra("feed_tag_id", tagId)
                .extra("tag_type", tagType)
                .build()
                .start();
    }

    /**
     * Opens the circle detail page using only the circle's id; the circle must not be null because
     * its id is read directly.
     */
    public void openCircleDetail(@androidx.annotation.NonNull CircleVo circle) {
        March.newRequest("COMMUNITY_COMPONENT" ,context, "show_circle_detail_page")
                .extra("circle_id", circle.getCircleId())
                .build()
                .start();
    }
}

/*
 * Backs the history screens with an abstract presenter: a local CartoonDao, a remote HistoryApi
 * and, in community mode only, a CommunityApi, while subclasses supply the actual delete,
 * load-more, sync and observe logic through the abstract hooks. Two BehaviorSubjects debounce
 * observe-status and refresh requests and deliver the latest value on the main thread, to
 * triggerObserve or to the view's onRefresh. Sync, follow, like, unlike and delete calls each
 * store their Disposable, and that stored Disposable keeps a second request from starting while
 * one is in flight; onRelease disposes all of them. The remaining methods route to other
 * components through March or Router, send pingbacks, and convert between server pull/push beans
 * and ComicHistoryOperationDBean rows, including the mapping between server business codes and
 * local type codes.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.LightningHistoryDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.SystemModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.TypeCodeUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Subclasses must implement the abstract hooks, which receive the shared dao and api only after
 * the final wrappers below have checked that they and the context are non-null.
 */
abstract class AbsAcgHistoryPresenter extends AcgBaseMvpModulePresenter<AcgHistoryView> {

    /**
     * Remote history endpoint, created in the constructor and handed to loadMoreHistoryData and
     * syncHistoryObservable.
     */
    protected HistoryApi mApiAcgHistory;

    /**
     * Stays null unless the presenter was built with isCommunityHis true, so followAuthor,
     * likeFeed, disLikeFeed and deleteMineFeed depend on community mode.
     */
    private CommunityApi communityServer;

    private CartoonDao mComicDao;

    private boolean mIsCommunityHis;

    /**
     * Starts at the constructor's observeStatus and carries each triggerObserveStatus value. The
     * debounced subscription passes only the last value of a 200 ms burst to triggerObserve.
     */
    private BehaviorSubject<Boolean> mObserveSubject;

    /**
     * Holds (position, isWhole) pairs from triggerRefresh, debounced by 250 ms so that rapid
     * refresh requests reach the view once.
     */
    private BehaviorSubject<Pair<Integer, Boolean>> mRefreshSubject;

    private Disposable mObserveDisposable;

    private Disposable mRefreshDisposable;

    /**
     * Non-null and not disposed while a sync is running; syncHistory checks it to drop overlapping
     * sync requests.
     */
    private Disposable mSyncDisposable;

    private Disposable mRecommendDisposable;

    /**
     * Set in onSubscribe and disposed on completion or error, so while it is live followAuthor
     * ignores further calls. The like, unlike and delete disposables below follow the same
     * pattern.
     */
    private Disposable followAuthorDisposable;

    private Disposable likeDisposable;

    private Disposable disLikeDisposable;

    private Disposable deleteMineFeedDisposable;

    AbsAcgHistoryPresenter(Context context, boolean observeStatus, String rpage, boolean isCommunityHis) {
        super(context, rpage, "");

        // Must be set before the API is chosen below, since it decides whether communityServer is
        // created at all.
        mIsCommunityHis = isCommunityHis;

        // The default value means the debounced subscriber sees observeStatus about 200 ms after
        // construction even if triggerObserveStatus is never called, so triggerObserve runs once
        // on its own.
        mObserveSubject = BehaviorSubject.createDefault(observeStatus);
        // Likewise, the (0, false) default reaches the view as onRefresh(0, false) about 250 ms
        // after construction if a view is attached by then.
        mRefreshSubject = BehaviorSubject.createDefault(new Pair<>(0, false));
        mApiAcgHistory = AcgApiFactory.createApi(HistoryApi.class, PlayerConfigHelper.getPlayerCoreId());
        if (mIsCommunityHis) {
            communityServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
        }
        mComicDao = CartoonDatabaseManager.getInstance().getComicDao();

        // debounce runs on a background scheduler, so observeOn moves delivery back to the main
        // thread before triggerObserve touches UI state.
        mObserveSubject.debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Boolean>() {
                    @Override
                    public void onComplete() {
                        cancelDisposable(mObserveDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelDisposable(mObserveDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mObserveDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean isMulti) {
                        // Guards against the dao lookup in the constructor having returned null.
                        if (mComicDao != null)
                            triggerObserve(isMulti, mComicDao);
                    }
                });

        mRefreshSubject.debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Pair<Integer, Boolean>>() {
                    @Override
                    public void onComplete() {
                        cancelDisposable(mRefreshDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelDisposable(mRefreshDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRefreshDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Integer, Boolean> pair) {
                        // The view is read into a local once so the null check and the call use
                        // the same reference.
                        final AcgHistoryView view = mAcgView;
                        // Pair elements are nullable, so both are checked before they are unboxed
                        // into onRefresh's int and boolean.
                        if (view != null && pair != null && pair.first != null && pair.second != null)
                            view.onRefresh(pair.first, pair.second);
                    }
                });
    }

    final boolean isCommunityHis() {
        return mIsCommunityHis;
    }

    /**
     * Called only through deleteHistories, which has already filtered out a null or empty list and
     * a missing dao.
     */
    protected abstract void doDeleteHistories(@NonNull CartoonDao dao,
                                              @NonNull List<ComicHistoryOperationDBean> histories);

    abstract void loadMoreHistoryData(@NonNull Context context,
                                      @NonNull CartoonDao dao,
                                      @NonNull HistoryApi api);

    abstract void resetLoadState();

    /**
     * Empty by default; syncHistory calls it with true on completion and false on error.
     * Subclasses override it to react.
     */
    void onHistorySyncFinished(boolean res) {
    }

    /**
     * The returned observable is subscribed on the io scheduler. Each value it emits runs the
     * afterWork passed to syncHistory.
     */
    abstract Observable<Boolean> syncHistoryObservable(@NonNull CartoonDao dao,
                                                       @NonNull HistoryApi api);

    abstract void triggerObserve(boolean isMulti, CartoonDao dao);

    @Override
    public void onRelease() {
        // Every tracked subscription is cancelled before the base release, including the two
        // debounced subject subscriptions, so no callback reaches a released view.
        cancelDisposable(mObserveDisposable);
        cancelDisposable(mRefreshDisposable);
        cancelDisposable(mSyncDisposable);
        cancelDisposable(mRecommendDisposable);
        cancelDisposable(followAuthorDisposable);
        cancelDisposable(likeDisposable);
        cancelDisposable(disLikeDisposable);
        cancelDisposable(deleteMineFeedDisposable);
        super.onRelease();
    }

    void onResume() {
        // Runs on every resume, but the in-flight check in syncHistory keeps overlapping syncs
        // from stacking.
        syncHistory();
    }

    final void deleteHistories(List<ComicHistoryOperationDBean> beans) {
        // A null or empty list, or a missing dao, makes this a no-op.
        if (!CollectionUtils.isNullOrEmpty(beans) && mComicDao != null) {
            doDeleteHistories(mComicDao, beans);
        }
    }

    final void loadMoreHistories() {
        if (mComicDao != null && mApiAcgHistory != null && mContext != null) {
            loadMoreHistoryData(mContext, mComicDao, mApiAcgHistory);
        }
    }

    final void syncHistory() {
        syncHistory(null);
    }

    /**
     * If a sync is already running, this call returns at once and its afterWork is dropped, not
     * queued. Without observeOn, the callbacks and afterWork run on whatever thread the sync
     * observable emits on, which is an io thread unless the subclass switches.
     */
    final void syncHistory(final Runnable afterWork) {
        if (mComicDao != null && mApiAcgHistory != null && mContext != null) {
            if (mSyncDisposable != null && !mSyncDisposable.isDisposed())
                return;
            syncHistoryObservable(mComicDao, mApiAcgHistory).subscribeOn(Schedulers.io())
                    .subscribe(new io.reactivex.Observer<Boolean>() {
                        @Override
                        public void onComplete() {
                            onHistorySyncFinished(true);
                            // The disposable is cleared on both terminal paths, so the next
                            // syncHistory call can start a new sync.
                            cancelDisposable(mSyncDisposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            onHistorySyncFinished(false);
                            cancelDisposable(mSyncDisposable);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            mSyncDisposable = d;
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // afterWork runs once per emitted value, not once per sync, and is
                            // skipped entirely when the sync ends with an error or emits nothing.
                            if (afterWork != null)
                                afterWork.run();
                        }
                    });
        }
    }

    public void toSharePage(ArrayList<String> shareList,
                            @NonNull CommonShareBean bean,
                            FragmentActivity activity,
                            boolean showDefaultTitle) {
        // The cast makes the list travel through the Serializable form of extra. ArrayList is
        // Serializable, so the cast always succeeds for a non-null list.
        March.newRequest("ShareComponent", activity,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", bean)
                .extra("EXTRA_SHARE_ITEM_LIST", (Serializable) shareList)
                .extra("EXTRA_SHOW_DEFAULT_TITLE", showDefaultTitle)
                .build().run();
    }

    public void toAuthorPage(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.route(mContext, "personal_center", bundle);
    }

    public void toCircleDetailPage(long circleId) {
        March.newRequest("COMMUNITY_COMPONENT",
                mContext,
                "show_circle_detail_page")
                .extra("circle_id", circleId)
                .build().run();
    }

    public void toAlbumDetailPage(String albumId) {
        March.newRequest("COMMUNITY_COMPONENT",
                mContext,
                "show_album_detail_page")
                .extra("album_id", albumId)
                .build().run();
    }

    public void toFeedTagDetailPage(String feedTagId, int tagType) {
        March.newRequest("COMMUNITY_COMPONENT",
                mContext,
                "show_feed_tag_detail_page")
                .extra("feed_tag_id", feedTagId)
                .extra("tag_type", tagType)
                .build().run();
    }

    public void toFeedDetail(@NonNull String feedId, boolean scrollComment, boolean autoReply) {
        March.newRequest("COMIC_COMMENT_DETAIL",
                mContext,
                "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", scrollComment)
                .extra("AUTO_REPLY", autoReply)
                .build().run();
    }

    public void toTopicDetailPage(long topicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("topic_id", topicId);
        Router.route(mContext, "topic_detail", bundle);
    }

    public void toVideoPage(int originFrom,
                            @NonNull FeedModel feedModel,
                            int progress,
                            boolean scrollComment) {
        March.newRequest("COMIC_VIDEO_COMPONENT",
                mContext,
                "ACTION_PLAY")
                .extra("FEED_CONTENT", feedModel)
                .extra("ORIGIN_FROM", originFrom)
                .extra("SEEK", progress)
                .extra("FEED_SCROLL_COMMENT", scrollComment)
                .build().run();
    }

    public void toPhotoBrowser(List<FeedContentsBean> images,
                               int currentBrowsePosition,
                               int imageWidth,
                               int imageHeight,
                               @NonNull FeedModel feedModel) {
        // feedId is turned into a String with + "", and the images are copied into an ArrayList of
        // Parcelable so they can travel as a parcelable list extra.
        March.RequestBuilder builder = March.newRequest("COMIC_PHOTO_BROWSER_COMPONENT",
                mContext,
                "ACTION_START_PHOTO_BROWSER")
                .extra("COMIC_PHOTO_CONTENT_POSITION", currentBrowsePosition)
                .extra("COMIC_PHOTO_CONTENT_FEED_ID", feedModel.feedId + "")
                .extra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true)
                .extra("CONTENT_TOTAL", feedModel.imgTotal)
                .extra("COMIC_PHOTO_CONTENT_FEED_MODEL", feedModel)
                .extra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<Parcelable>(images));
        // The transition animation is requested only when AppGlobals.enablePingback is set and the
        // position and both image sizes are valid. For example, position 2 with a 0 × 300 image
        // opens the browser without the animation extras.
        if (AppGlobals.enablePingback
                && currentBrowsePosition >= 0
                && imageWidth > 0
                && imageHeight > 0) {
            builder.extra("KEY_TRANSITION_ANIM_ENABLE", true)
                    .extra("KEY_TRANSITION_ANIM_IMAGE_WIDTH", imageWidth)
                    .extra("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", imageHeight);
        }
        builder.build().run();
    }

    public void sendDeleteMsg(PrePublishBean feedBean) {
        // The EventBus post with the state object goes out first, then the cached feed is removed
        // through the publish component. This request uses execute rather than the run used by the
        // navigation methods.
        EventBus.getDefault().post(new ValueHolder(9, new PrePublishState(3, feedBean)));
        March.newRequest("FeedPublishComponent",
                mContext,
                "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", feedBean.feedId)
                .extra("FEED_STATU", feedBean.getFeedStatus())
                .build().execute();
    }

    /**
     * Needs community mode, since communityServer is only created there. A call made while a
     * previous follow is still pending returns without sending anything.
     */
    public void followAuthor(final String toUserId) {
        if (RxUtils.isNotDisposed(followAuthorDisposable)) {
            return;
        }
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("followId", toUserId);
        // asyncTransformer hands the result back to these callbacks. Success reaches the view
        // through onNext or through the no-data error case below.
        AcgHttpUtil.callForData(communityServer.followUser(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<Boolean>() {
                               @Override
                               public void onComplete() {
                                   RxUtils.dispose(followAuthorDisposable);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // an empty response still means the follow went through
                                   if (e instanceof ApiNoDataException) {
                                       mAcgView.onFollowSuccess(toUserId);
                                   } else {
                                       mAcgView.onFollowFailed(toUserId, e);
                                   }
                                   RxUtils.dispose(followAuthorDisposable);
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   followAuthorDisposable = d;
                               }

                               @Override
                               public void onNext(Boolean aBoolean) {
                                   mAcgView.onFollowSuccess(toUserId);
                               }
                           }
                );
    }

    /**
     * Sends the current user, the feed as entityId with entityType FEED, and the target user. On
     * success the view gets the new like total from the response.
     */
    public void likeFeed(final String feedId, String toUid) {
        if (RxUtils.isNotDisposed(likeDisposable)) {
            return;
        }
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("userId", UserInfoModule.getUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);
        AcgHttpUtil.callForData(communityServer.like(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<LikeBean>() {
                               @Override
                               public void onComplete() {
                                   RxUtils.dispose(likeDisposable);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   mAcgView.onLikeFailed(feedId, e);
                                   RxUtils.dispose(likeDisposable);
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   likeDisposable = d;
                               }

                               @Override
                               public void onNext(LikeBean aLikeBean) {
                                   mAcgView.onLikeSuccess(feedId, aLikeBean.total);
                               }
                           }
                );
    }

    /**
     * Mirrors likeFeed but calls the unlike endpoint and reports through the dislike callbacks,
     * with its own in-flight guard, so a like and an unlike can be pending at the same time.
     */
    public void disLikeFeed(final String feedId, String toUid) {
        if (RxUtils.isNotDisposed(disLikeDisposable)) {
            return;
        }
        Map<String, String> params = getCommonRequestParam(mContext);
        params.put("userId", UserInfoModule.getUserId());
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", toUid);
        AcgHttpUtil.callForData(communityServer.unlike(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<LikeBean>() {
                               @Override
                               public void onComplete() {
                                   RxUtils.dispose(disLikeDisposable);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   mAcgView.onDisLikeFailed(feedId, e);
                                   RxUtils.dispose(disLikeDisposable);
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   disLikeDisposable = d;
                               }

                               @Override
                               public void onNext(LikeBean aLikeBean) {
                                   mAcgView.onDisLikeSuccess(feedId, aLikeBean.total);
                               }
                           }
                );
    }

    /**
     * The user id and feed id go in a request body beside the common params. Success is reported
     * only when a FeedModel is emitted, so an empty response reaches onError.
     */
    public void deleteMineFeed(final String feedId) {
        if (RxUtils.isNotDisposed(deleteMineFeedDisposable)) {
            return;
        }
        AcgHttpUtil.callForData(communityServer.deleteFeed(getCommonRequestParam(mContext),
                new DeleteFeedBody(UserInfoModule.getUserId(), feedId)))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<FeedModel>() {

                               @Override
                               public void onComplete() {
                                   RxUtils.dispose(deleteMineFeedDisposable);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   mAcgView.onDeleteMineFeedFailed(feedId, e);
                                   RxUtils.dispose(deleteMineFeedDisposable);
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   deleteMineFeedDisposable = d;
                               }

                               @Override
                               public void onNext(FeedModel model) {
                                   mAcgView.onDeleteMineFeedSuccess(feedId);
                               }
                           }
                );
    }

    /**
     * Values pass through the 200 ms debounce. For example, true then false within 100 ms leads to
     * a single triggerObserve(false).
     */
    void triggerObserveStatus(boolean isObserving) {
        mObserveSubject.onNext(isObserving);
    }

    /**
     * Goes through the 250 ms debounce, so only the last (position, isWhole) of a burst reaches
     * the view.
     */
    void triggerRefresh(int position, boolean isWhole) {
        mRefreshSubject.onNext(new Pair<>(position, isWhole));
    }

    void sendBehaviorPingback(String rvPos, String song, String block, String rseat, String statistics) {
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), rvPos, song, block, rseat, statistics);
    }

    void sendCustomizedPingback(String category, String rvPos, String song, String block, String rseat,
                                String statistics, String eventType, String rawData) {
        mPingbackModule.sendCustomizedPingback(getCommonPingbackParam(mContext), category, rvPos, song, block, rseat,
                statistics, eventType, rawData);
    }

    /**
     * Starts from the common babel parameters and overwrites their rpage entry with the given page
     * name before sending. Nothing is sent when there is no pingback module.
     */
    void sendBabelPagePingback(String rpage) {
        if (mPingbackModule != null) {
            Map<String, String> pingbackParams = getCommonBabelPingbackParam(mContext);
            pingbackParams.put("rpage", rpage);
            mPingbackModule.sendBabelPingback(pingbackParams);
        }
    }

    /**
     * Dispatch order matters: any type that TypeCodeUtils supports goes to the community form
     * first, then "6" goes to the video form, and every other type, including null, goes to the
     * reading form with a mapped business code.
     */
    public static AcgHistoryPushBean toPushHistoryBean(ComicHistoryOperationDBean historyOperationDBean) {
        if (TypeCodeUtils.isSupportedType(historyOperationDBean.type))
            return toCommPushHistoryBean(historyOperationDBean);
        else if (TextUtils.equals(historyOperationDBean.type, "6"))
            return toVideoHistoryBean(historyOperationDBean);
        else
            return toPushOpusHistoryBean(historyOperationDBean);
    }

    /**
     * Carries full reading progress, with readImageIndex as schedule and volumeId stringified. The
     * business code comes from mapBizLocal2Server, so local type "2" is pushed as "3".
     */
    public static AcgHistoryPushBean toPushOpusHistoryBean(ComicHistoryOperationDBean historyOperationDBean) {
        AcgHistoryPushBean pushHistoryBean = new AcgHistoryPushBean();
        pushHistoryBean.bookId = historyOperationDBean.comicId;
        pushHistoryBean.opTime = historyOperationDBean.recordTime;
        pushHistoryBean.userId = historyOperationDBean.userId;
        pushHistoryBean.chapterId = historyOperationDBean.currentChapterId;
        pushHistoryBean.chapterOrder = historyOperationDBean.currentChapterTitle;
        pushHistoryBean.schedule = historyOperationDBean.readImageIndex;
        pushHistoryBean.volumeId = "" + historyOperationDBean.volumeId;

        pushHistoryBean.business = mapBizLocal2Server(historyOperationDBean.type);
        return pushHistoryBean;
    }

    /**
     * Builds an unsynced (syncStatus 0) community row for the current user. With no feed, comicId
     * is "" and ext stays unset; otherwise comicId is the feed id as text and ext holds the feed
     * as JSON.
     */
    public static ComicHistoryOperationDBean toCommHistoryDBean(AcgCommHistoryPullBean bean) {
        ComicHistoryOperationDBean operationDBean = new ComicHistoryOperationDBean();
        operationDBean.syncStatus = 0;
        operationDBean.type = "5";
        operationDBean.userId = UserInfoModule.getUserId();
        operationDBean.comicId = bean.feed != null ? bean.feed.feedId + "" : "";
        operationDBean.recordTime = bean.opTime;
        operationDBean.serverId = bean.historyId;
        if (bean.feed != null) {
            operationDBean.ext = JsonUtils.toJson(bean.feed);
        }
        return operationDBean;
    }

    /**
     * Chapter fields are fixed to "1" and the volume to "0", and business is always "5". schedule
     * carries albumId parsed as a long; an empty or unparsable albumId leaves schedule at its
     * default, and a parse failure is logged.
     */
    public static AcgHistoryPushBean toCommPushHistoryBean(ComicHistoryOperationDBean historyOperationDBean) {
        AcgHistoryPushBean pushHistoryBean = new AcgHistoryPushBean();
        pushHistoryBean.bookId = historyOperationDBean.comicId;
        pushHistoryBean.opTime = historyOperationDBean.recordTime;
        pushHistoryBean.userId = historyOperationDBean.userId;
        pushHistoryBean.chapterId = "1";
        pushHistoryBean.chapterOrder = "1";
        try {
            if (!TextUtils.isEmpty(historyOperationDBean.albumId))
                pushHistoryBean.schedule = Long.parseLong(historyOperationDBean.albumId);
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        pushHistoryBean.volumeId = "0";
        pushHistoryBean.business = "5";
        return pushHistoryBean;
    }

    /**
     * Same shape as the community push bean, except that business is "6".
     */
    public static AcgHistoryPushBean toVideoHistoryBean(ComicHistoryOperationDBean historyOperationDBean) {
        AcgHistoryPushBean pushHistoryBean = new AcgHistoryPushBean();
        pushHistoryBean.bookId = historyOperationDBean.comicId;
        pushHistoryBean.opTime = historyOperationDBean.recordTime;
        pushHistoryBean.userId = historyOperationDBean.userId;
        pushHistoryBean.chapterId = "1";
        pushHistoryBean.chapterOrder = "1";
        try {
            if (!TextUtils.isEmpty(historyOperationDBean.albumId))
                pushHistoryBean.schedule = Long.parseLong(historyOperationDBean.albumId);
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        pushHistoryBean.volumeId = "0";
        pushHistoryBean.business = "6";
        return pushHistoryBean;
    }

    /**
     * A null pullBean still yields a row, with only syncStatus set to 0. Otherwise each server
     * field is copied and business is mapped to a local type, so server "4" becomes local "3".
     */
    public static ComicHistoryOperationDBean toHistoryDBean(AcgHistoryPullBean pullBean) {
        ComicHistoryOperationDBean operationDBean = new ComicHistoryOperationDBean();
        operationDBean.syncStatus = 0;
        if (pullBean != null) {
            operationDBean.type = mapBizServer2Local(pullBean.business);
            operationDBean.author = pullBean.authorName;
            operationDBean.title = pullBean.name;
            operationDBean.userId = pullBean.userId;
            operationDBean.comicId = pullBean.bookId;
            operationDBean.coverUrl = pullBean.image;
            operationDBean.episodesTotalCount = pullBean.chapterCount;
            operationDBean.currentChapterId = pullBean.chapterId;
            operationDBean.currentChapterTitle = pullBean.chapterOrder;
            operationDBean.latestChapterId = pullBean.lastChapterId;
            operationDBean.latestChapterTitle = pullBean.lastChapterOrder;
            operationDBean.finishState = pullBean.serializeStatus;
            operationDBean.recordTime = pullBean.opTime;
            operationDBean.volumeId = pullBean.volumeId;
            operationDBean.serverId = pullBean.historyId;
            operationDBean.availableStatus = pullBean.availableStatus;
            // An empty or non-numeric schedule leaves readImageIndex at its default.
            if (!TextUtils.isEmpty(pullBean.schedule)) {
                try {
                    operationDBean.readImageIndex = Integer.parseInt(pullBean.schedule);
                } catch (NumberFormatException e) {
                    AcgLog2.logThrowable(e);
                }
            }
            if (pullBean.ext != null) {
                // ext is stored as a JSON string; it is left unset when the server sends none.
                operationDBean.ext = JsonUtils.toJson(pullBean.ext);
            }
        }
        return operationDBean;
    }

    /**
     * Rows converted from lightning history are marked syncStatus 1, unlike the pull conversions,
     * which use 0. lastChapterOrder fills both episodesTotalCount and latestChapterTitle as text.
     */
    public static ComicHistoryOperationDBean toHistoryDBean(LightningHistoryDBean bean) {
        ComicHistoryOperationDBean operationDBean = new ComicHistoryOperationDBean();
        operationDBean.syncStatus = 1;
        operationDBean.type = AcgBizType.LIGHT.getValue();
        operationDBean.author = bean.author;
        operationDBean.title = bean.name;
        operationDBean.userId = bean.userId;
        operationDBean.comicId = bean.bookId;
        operationDBean.coverUrl = bean.cover;
        operationDBean.episodesTotalCount = bean.lastChapterOrder + "";
        operationDBean.currentChapterId = bean.readChapterId;
        operationDBean.currentChapterTitle = bean.readChapterOrder + "";
        operationDBean.latestChapterId = bean.lastChapterId;
        operationDBean.latestChapterTitle = bean.lastChapterOrder + "";
        operationDBean.finishState = bean.serializeStatus;
        operationDBean.recordTime = bean.readUpdateTime;
        // Long.parseLong throws NumberFormatException for null as well as for non-numeric text;
        // either way volumeId keeps its default. For example, "12" gives 12 and "x12" leaves the
        // default.
        try {
            operationDBean.volumeId = Long.parseLong(bean.volumeId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return operationDBean;
    }

    // maps the server's business code to the local biz type
    public static String mapBizServer2Local(String type) {
        // An empty or null code falls back to "0", the same result as any unknown code in the
        // default branch.
        if (TextUtils.isEmpty(type)) {
            return "0";
        }

        // Two server codes collapse into one local code: "4" and "5" both give "3", so the mapping
        // cannot be reversed exactly.
        switch (type) {
            case "1":
                return "1";
            case "3":
                return "2";
            case "4":
            case "5":
                return "3";
            default:
                return "0";
        }
    }

    // maps the local biz type to the server's business code
    public static String mapBizLocal2Server(String type) {
        // The fallback here is "2", not "0", so an empty local type is pushed as server code "2".
        if (TextUtils.isEmpty(type)) {
            return "2";
        }

        // Round trip example: server "3" becomes local "2" and maps back to "3", but server "4"
        // becomes local "3" and comes back as "5".
        switch (type) {
            case "1":
                return "1";
            case "2":
                return "3";
            case "3":
                return "5";
            default:
                return "2";
        }
    }

    private Observable<Boolean> migrateBackendData(final Context mContext, final SystemModule sw, final HistoryApi api) {
        if (mContext == null || !UserInfoModule.isLogin()) {
            return Observable.just(true);
        }

        if (api == null || sw == null) {
            return Observable.just(true);
        }

        final String userId = UserInfoModule.getUserId();
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean result = TextUtils.equals(sw.getString("migrationId", "-1"), userId);
                // The server is polled only while the network is available. Offline and with no
                // matching migrationId, the result emitted is false.
                if (!result && sw.isNetworkAvailable()) {
                    result = doAskMigrate(mContext, api, 5, 2000, e);
                }

                if (e.isDisposed()) return;
                e.onNext(result);
                e.onComplete();
            }
        });
    }

    // polls the server until it reports 0, retrying up to maxTryCount times with a pause of interval ms
    private boolean doAskMigrate(Context mContext, HistoryApi api, int maxTryCount, int interval, ObservableEmitter emitter) {
        boolean result = false;
        int cnt = 0;
        Response<AcgHistoryServerBean<Integer>> resp = null;
        while (!result && cnt <= maxTryCount && !emitter.isDisposed()) {
            try {
                resp = api.syncHistory(getCommonRequestParam(mContext)).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (resp != null && resp.body() != null && resp.body().data != null) {
                result = resp.body().data == 0;
            }

            if (!result) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                cnt++;
            }
        }
        return result;
    }

    private Observable<Boolean> migrateLightToAll(CartoonDao mComicDao) {
        if (mComicDao == null) {
            return Observable.empty();
        }

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<LightningHistoryDBean> lightHistories = mComicDao.queryAllLightningHistory();
                if (!CollectionUtils.isNullOrEmpty(lightHistories)) {
                    mComicDao.insertHistoryOperationList(CollectionUtils.map(lightHistories,
                            AbsAcgHistoryPresenter::toHistoryDBean));
                    mComicDao.deleteLightningHistory();
                }

                e.onNext(true);
                if (e.isDisposed())
                    return;
                e.onComplete();
            }
        });
    }

    private void getRecommendData() { //未使用的功能，阅读历史+收藏页的推荐列表
        AcgHttpUtil.callForData(mApiAcgHistory.fetchOperateList(AcgHttpUtil.getCommonParams()))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<List<HisColOperationBean>>() {
                               @Override
                               public void onComplete() {
                                   cancelDisposable(mRecommendDisposable);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   cancelDisposable(mRecommendDisposable);
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   mRecommendDisposable = d;
                               }

                               @Override
                               public void onNext(List<HisColOperationBean> list) {
                                   if (mAcgView != null) {
                                       mAcgView.onGetRecommends(list);
                                   }
                                   cancelDisposable(mRecommendDisposable);
                               }
                           }
                );
    }
}

/*
 * Presenter for a viewing-time player screen that sends delete, like, unlike and follow requests
 * through a comment feed service and reports the results to the attached view or over EventBus.
 * Each kind of request keeps its own Disposable, which also acts as an in-flight guard: a new call
 * of that kind is ignored while the stored one is not yet disposed. The observers dispose it on
 * error or completion, so the next call can start. onRelease disposes every stored request, and
 * the remaining methods send pingbacks, read login state and route to the login or user pages.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.LikeBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 观赏时的播放界面
 */
public class ViewerPlayerPresenter extends AcgBaseMvpModulePresenter<ViewerPlayerPresenter.IViewerPlayerPresent> {

    /**
     * Callbacks the attached view gets for request outcomes; each one receives the id that the
     * request was made for, so the view can match results to items.
     */
    public interface IViewerPlayerPresent extends IAcgView<BaseVideoPresenter> {

        void deleteFeedSuccess(String commentId);

        void deleteFeedFail(String commentId);

        /**
         * The flag is true when a like request failed and false when an unlike request failed;
         * only ApiException failures reach this callback.
         */
        void onDoLikeFeedFailed(boolean like, ApiException apiException);

        void onFollowFailed(String userId, Throwable throwable);

        void onFollowSuccess(String userId);
    }
    /**
     * One Disposable per request kind; a non-disposed value means that request is still running
     * and blocks a repeat call of the same kind.
     */
    private Disposable followAuthorDisposable;
    private Disposable doLikeFeedDisposable;
    private Disposable deleteFeedDisposable;

    private CommentFeedService mApiCommentServer;

    private Disposable doUnLikeFeedDisposable;
    private Context mContext;

    /**
     * When true, a successful like also triggers the task component behaviours in
     * triggerLike5FeedsTask.
     */
    private boolean mIsCommunity = false;

    /**
     * The service is created with the player core id, so every request in this presenter goes
     * through that configuration.
     */
    public ViewerPlayerPresenter(Context context, boolean isCommunityComment) {
        super(context, RPageRegistry.loadType, null);
        mContext = context;
        mIsCommunity = isCommunityComment;

        mApiCommentServer = AcgApiFactory.createApi(CommentFeedService.class,
                PlayerConfigHelper.getPlayerCoreId());
    }

    public String getUid() {
        return UserInfoModule.getUserId();
    }

    public boolean isFunVip() {
        return UserInfoModule.hasMonthlyMemberLegacy();
    }

    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    /**
     * Disposes all in-flight requests, so their observers no longer deliver results to the view
     * after release.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(doLikeFeedDisposable);
        RxUtils.dispose(deleteFeedDisposable);
        RxUtils.dispose(followAuthorDisposable);
        RxUtils.dispose(doLikeFeedDisposable);
        RxUtils.dispose(doUnLikeFeedDisposable);
    }


    /**
     * Sends nothing if the pingback module or the context is missing; the fifth argument is always
     * an empty string.
     */
    public void sendClickPingBack(String blk,String bstp,String btype,String rclktp)
    {
        if(mPingbackModule!=null &&mContext!=null)
            mPingbackModule.sendClickEvent(RPageRegistry.clickType,blk,bstp,btype,"",rclktp);
    }
    /**
     * Puts the duration into the map from getCommonPingbackParam, or into a new map if that
     * returns null. For example, action "play" with diff 1500 sends rpage=play and mtm=1500 with
     * zdy=communitytm.
     */
    public void sendTimePingBack(String action, long diff) {
        if (mPingbackModule != null) {
            Map<String, String> params = getCommonPingbackParam(mContext);
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("zdy", "communitytm");
            params.put("mtm", "" + diff);
            params.put("rpage", action);
            mPingbackModule.sendSearchPingback(params);
        }
    }
    /**
     * Fires two task triggers, one through AcgRouterUtils with the context's simple class name and
     * one as a March request whose response is ignored; it needs a non-null mContext because it
     * calls getClass on it.
     */
    private void triggerLike5FeedsTask() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(mContext,
                mContext.getClass().getSimpleName(),
                "BEHAVIOR_COMMUNITY_5_LIKES", null);
        March.newRequest("ACG_TASK_COMPONENT",
                mContext,
                "ACTION_TRIGGER_BY_BEHAVIOR")
                .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS")
                .build()
                .execute(response -> {});
    }

    /**
     * An empty or null id does nothing; on success the view gets deleteFeedSuccess with the same
     * id, and on any error it gets deleteFeedFail.
     */
    public void deleteFeed(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        // Drops the call while an earlier delete is still running instead of queuing it.
        if (RxUtils.isNotDisposed(deleteFeedDisposable)) {
            return;
        }
        Map<String, String> params = getCommonRequestParam(mContext);
        // The request body pairs the current user id with the comment id to delete.
        DeleteFeedBody feedBody = new DeleteFeedBody(UserInfoModule.getUserId(), commentId);
        AcgHttpUtil.callForData(mApiCommentServer.deleteFeed(feedBody, params))
                .compose(RxTransformers.<SendCommentlModel>asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the subscription here so both the in-flight guard and onRelease
                        // can see it.
                        deleteFeedDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel bean) {
                        if (mAcgView != null) {
                            mAcgView.deleteFeedSuccess(commentId);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mAcgView != null) {
                            mAcgView.deleteFeedFail(commentId);
                        }
                        // Disposing in the terminal callbacks clears the guard; without it every
                        // later deleteFeed call would be ignored.
                        RxUtils.dispose(deleteFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteFeedDisposable);
                    }
                });
    }

    /**
     * Likes the entity given by commentId and entityType for the target user toUid, using the
     * common request parameters plus the current user id.
     */
    public void doLikeFeed(String commentId,String entityType,String toUid)
    {
        if (TextUtils.isEmpty(commentId) ) {
            return;
        }
        if (RxUtils.isNotDisposed(doLikeFeedDisposable)) {
            return;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("userId", UserInfoModule.getUserId());
        param.put("entityType", entityType);
        param.put("toUid", toUid);
        param.put("entityId", commentId + "");

        AcgHttpUtil.callForData(mApiCommentServer.likeCommentStatus(param))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        doLikeFeedDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean bean) {
                        // Broadcasts the new like total for this id with code 22, so listeners can
                        // update counts without going through the view.
                        EventBus.getDefault().post(new ValueHolder(22,
                                new DurationItem(commentId, bean.total)));

                        // The task trigger runs only for community comments and only while a view
                        // is attached.
                        if (mAcgView != null && mIsCommunity) {
                            triggerLike5FeedsTask();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors that are not ApiException give the view no callback; the request
                        // is only disposed.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            if (mAcgView != null) {
                                mAcgView.onDoLikeFeedFailed(true, exception);
                            }
                        }
                        RxUtils.dispose(doLikeFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(doLikeFeedDisposable);
                    }
                });
    }

    /**
     * Mirrors doLikeFeed with its own Disposable, so a like and an unlike can be in flight at the
     * same time, but not two unlikes.
     */
    public void doUnLikeFeed(String commentId,String entityType,String toUid)
    {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (RxUtils.isNotDisposed(doUnLikeFeedDisposable)) {
            return;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("userId", UserInfoModule.getUserId());
        param.put("entityType", entityType);
        param.put("toUid", toUid);
        param.put("entityId", commentId + "");
        AcgHttpUtil.callForData(mApiCommentServer.unlikeCommentResult(param))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        doUnLikeFeedDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean bean) {
                        // Posts code 23 with the new total for this id, the unlike counterpart of
                        // the like event.
                        EventBus.getDefault().post(new ValueHolder(23,
                                new DurationItem(commentId, bean.total)));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            if (mAcgView != null) {
                                // Passes false so the view can tell an unlike failure from a like
                                // failure.
                                mAcgView.onDoLikeFeedFailed(false, exception);
                            }
                        }
                        RxUtils.dispose(doUnLikeFeedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(doUnLikeFeedDisposable);
                    }
                });
    }

    /**
     * Follows the user with id toUserId; an empty id or a follow already in flight makes the call
     * return without sending.
     */
    public void followAuthor(String toUserId) {
        if (TextUtils.isEmpty(toUserId)) {
            return;
        }
        if (RxUtils.isNotDisposed(followAuthorDisposable)) {
            return;
        }
        Map<String, String> param = getCommonRequestParam(mContext);
        // Only followId is added; any other fields come from getCommonRequestParam.
        param.put("followId", toUserId);

        AcgHttpUtil.callForData(mApiCommentServer.followUser(param))
                .compose(RxTransformers.<Boolean>asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followAuthorDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean bean) {
                        if (mAcgView != null) {
                            mAcgView.onFollowSuccess(toUserId);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // a response without data still counts as a successful follow
                        if (throwable instanceof ApiNoDataException) {
                            if (mAcgView != null) {
                                mAcgView.onFollowSuccess(toUserId);
                            }
                        } else {
                            if (mAcgView != null) {
                                // Any other error is passed to the view unchanged, together with
                                // the user id.
                                mAcgView.onFollowFailed(toUserId, throwable);
                            }
                        }
                        RxUtils.dispose(followAuthorDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // Clears the guard so a later follow request can be sent.
                        RxUtils.dispose(followAuthorDisposable);
                    }
                });
    }

    /**
     * Sends a page pingback with the common parameters and the registry rpage value; nothing is
     * sent without both a pingback module and a context.
     */
    public void sendPagePingBack(String action) {
        if (mPingbackModule != null && mContext != null) {
            mPingbackModule.sendPagePingback(getCommonPingbackParam(mContext), RPageRegistry.rpageValue, action,
                    "", "", null);
        }
    }

    public void toLogin() {
        UserInfoModule.login(mContext);
    }

    /**
     * Routes to the personal_center page, passing the id under the key user_id.
     */
    public void toUserDetail(String userID) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userID);
        Router.route(mContext, "personal_center", bundle);
    }

}

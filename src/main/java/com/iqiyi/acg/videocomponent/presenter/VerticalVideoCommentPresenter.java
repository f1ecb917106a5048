/*
 * Loads, posts, deletes and likes the comments shown under a vertically played video, and reports
 * each outcome to the attached view through mAcgView callbacks. Each public action builds a
 * parameter map from getCommonRequestParam, adds its own keys, calls a CommentFeedService or
 * CommentApi endpoint, and keeps the resulting Disposable in its own field so a later call or
 * onRelease can cancel it. Top-level comment paging is held in pageNum, lastFeedId and
 * mFlatAllCommentListBean, which queryComments resets whenever it is given a different parent id.
 * Both API services must be created by initServer, which the constructor calls, before any request
 * runs.
 */
package com.iqiyi.acg.videocomponent.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.iface.IVerticalVideoCommentPresenter;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentLikeModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.providers.video.CommentApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter bound to an IVerticalVideoCommentPresenter view; every view callback is guarded by a
 * null check on mAcgView, so responses that arrive with no view attached are dropped.
 */
public class VerticalVideoCommentPresenter extends AcgBaseMvpModulePresenter<IVerticalVideoCommentPresenter> {
    /**
     * Sent as pageSize for top-level comment pages in queryComments.
     */
    static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Sent as tailSize with each top-level page; markChildEnd uses the same threshold of 2 when
     * deciding whether a comment's replies are all loaded.
     */
    static final int DEFAULT_TAIL_SIZE = 2;
    /**
     * 发表评论的请求
     */
    private Disposable sendCommentDisposable;
    /**
     * 获取评论的请求
     */
    private Disposable getCommentDisposable;
    /**
     * 获取子评论的请求
     */
    private Disposable getChildCommentDisposable;
    /**
     * 删除评论的请求
     */
    private Disposable deleteCommentDisposable;

    /**
     * Disposed in onRelease along with the other request handles.
     */
    private Disposable deleteComicFeedDisposable;
    /**
     * 点赞评论的请求
     */
    private Disposable likeCommentDisposable;
    /**
     * 视频点赞
     */
    private Disposable likeEpisodeDisposable;

    /**
     * 点赞子评论的请求
     */
    private Disposable likeChildCommentDisposable;
    /**
     * 取消点赞子评论的请求
     */
    private Disposable unlikeChildCommentDisposable;

    /**
     * Next page number that queryComments will request; it starts at 1, goes back to 1 on a new
     * parent id or a loadMore call, and rises only after a page that returned comments.
     */
    private int pageNum = 1;
    private CommentDetailModel mCommentDetailModel;
    /**
     * Parent id of the comment list held in the cache; the constructor passes its argument only to
     * the superclass, so this starts as null and the first queryComments call with a non-null id
     * resets the paging state.
     */
    private String lastFeedId;
    /**
     * Used for request parameters, task dispatch, login and routing.
     */
    private Context mContext;
    /**
     * Stored from the constructor but not read by the methods of this class.
     */
    private boolean mIsCommunity;

    /**
     * Serves delete, list, publish, like and unlike calls for comments; the like calls in
     * likeComment and likeVideo go through mFlatCommentServer instead.
     */
    private CommentFeedService mApiCommentServer;

    public VerticalVideoCommentPresenter(Context context, String lastFeedId, boolean isCommunity) {
        // The superclass receives the context and lastFeedId; initServer must run here so the
        // service fields are set before any request method is called.
        super(context, lastFeedId, null);
        this.mContext = context;
        this.mIsCommunity = isCommunity;
        initServer();
    }

    /**
     * 子评论数不超过2条时标记子评论已加载完
     */
    static FlatAllCommentListBean markChildEnd(FlatAllCommentListBean listBean) throws Exception {
        // A bean with no contentList is returned untouched; otherwise each comment's childEnd flag
        // is set in place, for example commentTotal 2 gives true and commentTotal 3 gives false,
        // and the same object is returned so it can be used directly as an Rx map step.
        if (listBean.contentList == null) {
            return listBean;
        }
        for (FlatCommentBean commentBean : listBean.contentList) {
            commentBean.setChildEnd(commentBean.getCommentTotal() <= 2);
        }
        return listBean;
    }

    /**
     * Sends a fire-and-forget behaviour event to the ACG_TASK_COMPONENT module through March; the
     * callback ignores the response.
     */
    private void triggerLike5FeedsTask() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(mContext)
                .setParams(bundle)
                .build()
                .execute(new MarchCallback() {
                    @Override
                    public void onResponse(MarchResponse response) {}
                });
    }

    /**
     * Deletes one comment as the current user and tells the view the id on success or failure.
     */
    public void deleteComments(final String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        // While an earlier delete is still in flight, a new call is ignored rather than queued, so
        // a double tap sends only one request.
        if (RxUtils.isNotDisposed(deleteCommentDisposable)) {
            return;
        }

        // userId and commentId are added to the shared parameters; the comment id is turned into a
        // string by concatenation.
        HashMap<String, String> optionsMap = getCommonRequestParam(mContext);
        optionsMap.put("userId", UserInfoModule.getUserId());
        optionsMap.put("commentId", "" + commentId);
        AcgHttpUtil.callForData(mApiCommentServer.deleteComment(optionsMap))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onComplete() {
                        // Clearing the handle after completion lets isNotDisposed return false, so
                        // the next delete is allowed through.
                        RxUtils.dispose(deleteCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.deleteCommentFail(e, commentId);
                        }
                        RxUtils.dispose(deleteCommentDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved here so the guard above can see the request in flight and
                        // onRelease can cancel it.
                        deleteCommentDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull SendCommentlModel o) {
                        // The view learns the deleted id only from the captured argument, since
                        // the response body is not read.
                        if (mAcgView != null) {
                            mAcgView.deleteCommentSuccess(commentId);
                        }
                    }
                });
    }

    /**
     * Id of the logged-in user as reported by UserInfoModule.
     */
    public String getUid() {
        return UserInfoModule.getUserId();
    }

    /**
     * Builds a user record for the current account, for example to show a locally added comment;
     * when no view is attached it returns an empty UserInfoBean with no fields set.
     */
    public CommentDetailModel.ContentListBean.UserInfoBean getUserInfoBean() {
        CommentDetailModel.ContentListBean.UserInfoBean userInfoBean = new CommentDetailModel.ContentListBean.UserInfoBean();
        if (mAcgView != null) {
            userInfoBean.setUid(UserInfoModule.getUserId());
            userInfoBean.setNickName(UserInfoModule.getUserName());
            userInfoBean.setIcon(UserInfoModule.getUserIcon());
            userInfoBean.setIconFrameId(UserInfoModule.getIconFrameId());
            userInfoBean.setIconFrameUrl(UserInfoModule.getIconFrameUrl());
            userInfoBean.setMonthlyMember(UserInfoModule.hasMonthlyMemberLegacy());
            userInfoBean.setUserLevel(UserInfoModule.getLevel());
        }
        return userInfoBean;
    }

    /**
     * True when nothing has been loaded yet or the last cached page was not marked as the end, so
     * the first query is always allowed.
     */
    public boolean hasMoreComment() {
        return mFlatAllCommentListBean == null || !mFlatAllCommentListBean.isEnd;
    }

    /**
     * Both services are created with the player core id from PlayerConfigHelper; every request
     * method dereferences these fields.
     */
    void initServer() {
        mApiCommentServer = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerCoreId());
        mFlatCommentServer = AcgApiFactory.createApi(CommentApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Membership status taken from the legacy monthly-member check in UserInfoModule.
     */
    public boolean isFunVip() {
        return UserInfoModule.hasMonthlyMemberLegacy();
    }

    /**
     * Login state as reported by UserInfoModule.
     */
    public boolean isLogin() {
        return UserInfoModule.isLogin();
    }

    /**
     * 点赞子评论
     */
    public void likeChildComment(final CommentDetailModel.ContentListBean contentListBean, String feedId, String entityId) {
        // Likes a reply identified by feedId; the view hears back only on failure, with the bean
        // so it can restore the like state.
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        // Any pending like request for a reply is cancelled first, so when taps come quickly only
        // the last one is delivered.
        RxUtils.dispose(likeChildCommentDisposable);
        HashMap<String, String> optionsMap = getCommonRequestParam(mContext);
        optionsMap.put("userId", UserInfoModule.getUserId());
        // The entityId argument is sent under the entityType key, and feedId under entityId.
        optionsMap.put("entityType", entityId);
        optionsMap.put("entityId", "" + feedId);

        AcgHttpUtil.callForData(mApiCommentServer.likeComment(optionsMap))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (VerticalVideoCommentPresenter.this.mAcgView != null) {
                            VerticalVideoCommentPresenter.this.mAcgView.onLikeCommentFailed(contentListBean, e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeChildCommentDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull SendCommentlModel o) {
                    }
                });
    }

    /** 点赞的请求获取 */
    CommentApi mFlatCommentServer;

    public void likeComment(final FlatCommentBean bean, String comicId, boolean isComic) {
        if (bean == null || TextUtils.isEmpty(bean.getId())) {
            return;
        }

        // Cancels an earlier top-level like request still in flight, so only the latest like state
        // reaches the callbacks.
        RxUtils.dispose(likeCommentDisposable);

        // The map may be null; then the request goes out without the entity keys added below.
        Map<String, String> optionsMap = getCommonRequestParam(mContext);
        if (optionsMap != null) {
            optionsMap.put("entityId", bean.getId());
            optionsMap.put("entityType", "FEED");
            // The author uid is sent as toUid only when the comment has a user attached.
            if (bean.getUser() != null && !TextUtils.isEmpty(bean.getUser().getUid()+"")) {
                optionsMap.put("toUid", bean.getUser().getUid()+"");
            }
            // likeStatus carries the bean's current isLike value as text, so the caller sets the
            // desired state on the bean before calling.
            optionsMap.put("likeStatus", bean.getIsLike() + "");
            optionsMap.put("bookId", comicId);
            // For a comic the episodeId is the fixed value -1; otherwise the same id passed as
            // comicId is sent both as bookId and as episodeId.
            if (isComic) {
                optionsMap.put("episodeId", "-1");
            } else {
                optionsMap.put("episodeId", comicId);
            }

            // The auth cookie is added only for a logged-in user.
            if (UserInfoModule.isLogin()) {
                optionsMap.put("authCookie", UserInfoModule.getAuthCookie());
            }
        }

        // Uses the same likeEpisode endpoint as likeVideo, with entityType FEED; success and
        // failure are not reported to the view.
        AcgHttpUtil.callForData(mFlatCommentServer.likeEpisode(optionsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentLikeModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(likeCommentDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeCommentDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull FlatCommentLikeModel flatCommentLikeModel) {
                    }
                });
    }

    /**
     * 点赞视频
     * @param entityId 视频id
     */
    public void likeVideo(final EpisodeModel bean, String entityId) {
        // The bean must have an entity id, but the request uses the separate entityId argument as
        // the liked entity.
        if (bean == null || TextUtils.isEmpty(bean.getEntity_id())) {
            return;
        }

        // Cancels a pending video like so that only the latest tap's state goes out.
        RxUtils.dispose(likeEpisodeDisposable);

        Map<String, String> optionsMap = getCommonRequestParam(mContext);
        if (optionsMap != null) {
            optionsMap.put("entityId", entityId);
            // entityType EPISODE tells the shared like endpoint that a video, not a comment, is
            // being liked.
            optionsMap.put("entityType", "EPISODE");
            // likeStatus is the bean's current liked value as text.
            optionsMap.put("likeStatus", bean.getLiked() + "");

            if (UserInfoModule.isLogin()) {
                optionsMap.put("authCookie", UserInfoModule.getAuthCookie());
            }
        }

        AcgHttpUtil.callForData(mFlatCommentServer.likeEpisode(optionsMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatCommentLikeModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(likeEpisodeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeEpisodeDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull FlatCommentLikeModel flatCommentLikeModel) {
                    }
                });
    }

    @Override
    public void onRelease() {
        // Every request handle declared in this class is disposed after the superclass release, so
        // no later callback reaches a released view.
        super.onRelease();
        RxUtils.dispose(likeEpisodeDisposable);
        RxUtils.dispose(sendCommentDisposable);
        RxUtils.dispose(getCommentDisposable);
        RxUtils.dispose(getChildCommentDisposable);
        RxUtils.dispose(deleteCommentDisposable);
        RxUtils.dispose(likeCommentDisposable);
        RxUtils.dispose(deleteComicFeedDisposable);
        RxUtils.dispose(likeChildCommentDisposable);
        RxUtils.dispose(unlikeChildCommentDisposable);
    }

    public void queryChildComments(final String feedId, final int pageNum, int pageSize) {
        // Fetches one page of replies under feedId; a blank id sends nothing and triggers no
        // callback.
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        // A newer request for replies replaces any still pending, so an older page cannot arrive
        // after the newer one.
        RxUtils.dispose(getChildCommentDisposable);

        // The map may be null, and then none of the paging keys below are added.
        HashMap<String, String> options = getCommonRequestParam(mContext);
        if(options != null) {
            // agentType 115 and compress 1 are fixed values for this endpoint.
            options.put("agentType", "115");
            options.put("pageSize", pageSize + "");
            options.put("pageNum", pageNum + "");
            options.put("feedId", feedId);
            options.put("compress", "1");
        }

        AcgHttpUtil.callForData(mApiCommentServer.getFeedCommentList(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentDetailModel>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getChildCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            // The view gets no details on failure, only a signal to reset its
                            // loading state.
                            mAcgView.queryChildCommentError();
                        }
                        RxUtils.dispose(getChildCommentDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        getChildCommentDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull CommentDetailModel commentDetailModel) {
                        if (mAcgView != null) {
                            // feedId and pageNum are passed back so the view can attach the page
                            // to the right parent comment; this pageNum is the argument, not the
                            // field used for top-level paging.
                            mAcgView.queryChildCommentSuccess(commentDetailModel, feedId, pageNum);
                        }
                    }
                });
    }

    /** 全部评论数据  */
    FlatAllCommentListBean mFlatAllCommentListBean;
    /**
     * 获取评论
     */
    public void queryComments(String lastFeedId, final boolean loadMore) {
        // A different parent id discards the cached list and the paging state; the same id keeps
        // paging from the stored pageNum.
        if (!TextUtils.equals(lastFeedId, this.lastFeedId)) {
            this.lastFeedId = lastFeedId;
            pageNum = 1;
            mCommentDetailModel = null;
            mFlatAllCommentListBean = null;
        }

        /**已没有更多评论时直接回调失败*/
        if (!loadMore && mFlatAllCommentListBean != null && mFlatAllCommentListBean.isEnd) {
            if (mAcgView != null) {
                mAcgView.queryCommentError(pageNum);
            }

            RxUtils.dispose(getCommentDisposable);
            return;
        }

        /**从第一页重新加载*/
        if (loadMore) {
            pageNum = 1;
        }

        // A null map sends the request without parentId, paging or auth keys.
        Map<String, String> optionsMap = getCommonRequestParam(mContext);
        if (optionsMap != null) {
            optionsMap.put("parentId", lastFeedId);
            optionsMap.put("pageSize", DEFAULT_PAGE_SIZE + "");
            optionsMap.put("pageNum", pageNum + "");
            optionsMap.put("tailSize", DEFAULT_TAIL_SIZE + "");
            if (UserInfoModule.isLogin()) {
                optionsMap.put("authCookie", UserInfoModule.getAuthCookie());
            }
        }

        // markChildEnd runs on each response before it reaches the main thread, so each comment's
        // childEnd flag is already set when the view reads it.
        AcgHttpUtil.callForData(mApiCommentServer.listAllComments(optionsMap))
                .map(VerticalVideoCommentPresenter::markChildEnd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlatAllCommentListBean>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            // pageNum is read when the error arrives, so it is the page that was
                            // requested, since the field only rises on a successful page.
                            mAcgView.queryCommentError(pageNum);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        getCommentDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull FlatAllCommentListBean mFlatAllCommentListBean) {
                        if (mAcgView != null) {
                            if (mFlatAllCommentListBean == null) {
                                mAcgView.queryCommentError(pageNum);
                                return;
                            }

                            // Page 1 replaces the cache; later pages append their comments and
                            // take the new isEnd and total. If the cache or its list is missing, a
                            // new bean is built from this response instead.
                            if (pageNum == 1) {
                                VerticalVideoCommentPresenter.this.mFlatAllCommentListBean = mFlatAllCommentListBean;
                            } else {
                                if (VerticalVideoCommentPresenter.this.mFlatAllCommentListBean != null && VerticalVideoCommentPresenter.this.mFlatAllCommentListBean.contentList != null) {
                                    VerticalVideoCommentPresenter.this.mFlatAllCommentListBean.contentList.addAll(mFlatAllCommentListBean.contentList);
                                    VerticalVideoCommentPresenter.this.mFlatAllCommentListBean.isEnd = mFlatAllCommentListBean.isEnd;
                                    VerticalVideoCommentPresenter.this.mFlatAllCommentListBean.total = mFlatAllCommentListBean.total;
                                } else {
                                    VerticalVideoCommentPresenter.this.mFlatAllCommentListBean = new FlatAllCommentListBean(mFlatAllCommentListBean.contentList, mFlatAllCommentListBean.total, mFlatAllCommentListBean.isEnd);
                                }

                            }

                            /**本次数据有加载才页数才+1*/
                            if (mFlatAllCommentListBean.contentList != null && mFlatAllCommentListBean.contentList.size() > 0) {
                                pageNum++;
                            }

                            // The view always receives the whole accumulated list, not only the
                            // latest page.
                            mAcgView.queryCommentSuccess(VerticalVideoCommentPresenter.this.mFlatAllCommentListBean);
                        }
                    }
                });
    }

    public void sendClickPingBack(String rpage, String block, String rseat, String subType) {
        // Nothing is sent when the pingback module or the context is missing.
        if (mPingbackModule == null || mContext == null) {
            return;
        }
        mPingbackModule.sendClickWithRpage(RPageRegistry.clickType, rpage, block, rseat, "", subType);
    }

    /**
     * 发送评论
     *
     *
     * @param feedId        动态id
     * @param replyId       回复id
     * @param content       评论的内容
     * @param feedAuthorId  文章发布者Id
     * @param requestId        request id
     * @param token           token
     */
    public void sendComments(final String feedId,
                             final String replyId,
                             final String content,
                             final String feedAuthorId,
                             final CommentDetailModel.ContentListBean contentListBean, final String requestId,
                             final String token,
                             final int fallback,
                             final String fallbackInfo,
                             final int verify) {
        // 请求参数判空
        if (TextUtils.isEmpty(feedId) ||
                TextUtils.isEmpty(content) ||
                TextUtils.isEmpty(feedAuthorId) ||
                (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(replyId))) {
            return;
        }

        // While a publish request is pending, a new send is ignored, so a repeated tap does not
        // post twice.
        if (RxUtils.isNotDisposed(sendCommentDisposable)) {
            return;
        }

        // With no replyId the comment is addressed to the feed itself; otherwise to the given
        // reply, for example replyId empty and feedId f1 gives f1.
        final String realReplyId;   // 实际回复id，如果有子评论就是回复子评论，没有就是回复动态
        if (TextUtils.isEmpty(replyId)) {
            realReplyId = feedId;
        } else {
            realReplyId = replyId;
        }
        // 构造评论request对象
        contentListBean.setEntityId(realReplyId);
        contentListBean.setToUid(feedAuthorId);
        // 发表评论的url参数
        HashMap<String, String> options = getCommonRequestParam(mContext);
        // Verification fields are sent as empty strings when absent, and the integers as their
        // decimal text.
        options.put("requestId",TextUtils.isEmpty(requestId) ? "" : requestId);
        options.put("token",TextUtils.isEmpty(token) ? "" : token);
        options.put("fallback",String.valueOf(fallback));
        options.put("fallbackInfo",TextUtils.isEmpty(fallbackInfo) ? "" : fallbackInfo);
        options.put("verify",String.valueOf(verify));
        options.put("agentType", "204");

        // Comment body and target go in a separate post-parameter map, apart from the URL options.
        Map<String, String> postParamsMap = new HashMap<>();
        postParamsMap.put("toUid", feedAuthorId);
        postParamsMap.put("entityId", realReplyId);
        postParamsMap.put("content", content);
        postParamsMap.put("feedId", "" + feedId);

        // callWithResult yields a Pair of result and ApiException, so a server-side error can
        // still carry a response model.
        AcgHttpUtil.callWithResult(mApiCommentServer.publishComment(options, postParamsMap))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Pair<SendCommentlModel, ApiException>>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(sendCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.sendCommentError(e, contentListBean);
                        }
                        RxUtils.dispose(sendCommentDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<SendCommentlModel, ApiException> sendCommentlModelApiExceptionPair) {
                        if (mAcgView != null) {
                            // A missing pair or missing result is reported as an error with a
                            // generic message.
                            if (sendCommentlModelApiExceptionPair == null || sendCommentlModelApiExceptionPair.first == null) {
                                mAcgView.sendCommentError(new Throwable("response empty error"), contentListBean);
                                return;
                            } else {
                                SendCommentlModel res = sendCommentlModelApiExceptionPair.first;
                                ApiException exception = sendCommentlModelApiExceptionPair.second;

                                // The returned comment id and location are copied onto the bean
                                // before the error code is checked, so every branch below sees
                                // them.
                                contentListBean.setId(res.getCommentId());
                                contentListBean.setLocation(res.getLocation());
                                if (exception == null) {
                                    // 发送评论成功回调
                                    mAcgView.sendCommentSuccess(contentListBean);
                                } else {
                                    // Error code K00001 means a verification step is needed; the
                                    // view receives the original arguments so it can resend once
                                    // verification passes, and any other code is reported as a
                                    // failure.
                                    if (TextUtils.equals("K00001", exception.getErrorCode())) {
                                        // 验证码验证回调
                                        mAcgView.onSendCommentAuthenticationRequired(res, feedId, replyId, content, feedAuthorId, contentListBean);
                                    } else {
                                        // 发送评论失败回调
                                        mAcgView.sendCommentError(exception, contentListBean);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public void toLogin() {
        // Starts the login flow through UserInfoModule with the stored context.
        UserInfoModule.login(mContext);
    }

    public void toUserDetail(String userIcon) {
        // The value is routed as user_id to the personal_center page; a blank value routes
        // nowhere.
        if(!TextUtils.isEmpty(userIcon)) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userIcon);
            Router.route(mContext, "personal_center", bundle);
        }
    }

    /**
     * 取消点赞子评论
     */
    public void unlikeChildComment(final CommentDetailModel.ContentListBean contentListBean, String feedId, String entityId) {
        // Removes the like from a reply, mirroring likeChildComment with the unlike endpoint and
        // only a failure callback.
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        // Any pending unlike request is cancelled so the newest one wins.
        RxUtils.dispose(unlikeChildCommentDisposable);
        HashMap<String, String> optionsMap = getCommonRequestParam(mContext);
        optionsMap.put("userId", UserInfoModule.getUserId());
        // As in likeChildComment, the entityId argument goes under entityType and feedId goes
        // under entityId.
        optionsMap.put("entityType", entityId);
        optionsMap.put("entityId", "" + feedId);

        AcgHttpUtil.callForData(mApiCommentServer.unlikeComment(optionsMap))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (VerticalVideoCommentPresenter.this.mAcgView != null) {
                            // The bean is handed back on failure so the view can restore the like
                            // it had removed.
                            VerticalVideoCommentPresenter.this.mAcgView.onDisLikeCommentFailed(contentListBean, e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeChildCommentDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull SendCommentlModel o) {
                    }
                });
    }
}

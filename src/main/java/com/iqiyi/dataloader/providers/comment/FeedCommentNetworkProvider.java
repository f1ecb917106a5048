/*
 * Builds request parameter maps for feed, album, comment, like and follow calls and hands each one
 * to CommentFeedService through AcgHttpUtil, which turns the reply into an Observable. The query
 * and like methods return that Observable without subscribing, so the caller decides when the
 * request runs. Of these, only getCommentPage and getCommentsAfter already apply the async
 * transformer. The send and delete methods instead subscribe themselves and report through
 * FeedCommentCallback. Each keeps its subscription in a Disposable field and returns early while
 * RxUtils says that field is not disposed, then disposes it on completion or error, so a repeat
 * call made while a request is in flight does nothing.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModelV2;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.LikeBeanV2;
import com.iqiyi.dataloader.utils.AppUserUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedCommentNetworkProvider {
    /**
     * Two service instances are built from the same interface with different config keys. Every
     * call in this class goes through commentApi except queryReplyLiked, which uses
     * secondaryCommentApi.
     */
    private CommentFeedService commentApi = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerCoreId());
    protected CommentFeedService secondaryCommentApi = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerAppKey());

    /**
     * These are the in-flight guards. sendCommentDisposable is shared by sendComment and
     * sendReply, deleteCommentDisposable by deleteComment and deleteCommentById, and
     * flatDeleteDisposable by removeComment and deleteFlatComment, so either method of a pair
     * blocks the other while it runs. deleteFeedDisposable belongs to deleteFeed alone.
     */
    private Disposable sendCommentDisposable;
    private Disposable deleteCommentDisposable;
    private Disposable deleteFeedDisposable;
    private Disposable flatDeleteDisposable;
    /**
     * Starts from the common parameters rather than the user headers and adds the ids under
     * replyId. It then calls hideComicReply on the secondary service, and callForResult maps the
     * reply to the Boolean the caller receives.
     */
    public Observable<Boolean> queryReplyLiked(String replyIds){
        final HashMap<String, String> params = AcgHttpUtil.getCommonParams();

        params.put("replyId", replyIds);

        Observable<Boolean> bookIdListObservable = AcgHttpUtil.callForResult(secondaryCommentApi.hideComicReply(params));

        return bookIdListObservable;
    }
    public Observable<Long> getAlbumFeedCount(@NonNull String albumId){
        final HashMap<String, String> params = AppUserUtils.getHeaders();
        // agentType and albumId are only added when getHeaders returns a map. Otherwise the null
        // map is passed on to followAlbum as it is.
        if(params!=null){
            params.put("agentType","115");
            params.put("albumId",albumId);
        }
        Observable<Long> bookIdListObservable = AcgHttpUtil.callForData(commentApi.followAlbum(params));
        return bookIdListObservable;
    }

    /**
     * Delegates to getCommentPage with orderType 0, so this result already carries the async
     * transformer.
     */
    public Observable<CommentDetailModel> getCommentDetail(String feedId, int pageNum, int pageSize) {
        Observable<CommentDetailModel> commentDetailObservable = getCommentPage(feedId, pageNum, pageSize, 0);
        return commentDetailObservable;
    }

    public Observable<FeedAlbumBean> getAlbumFeed(String albumId){
        final HashMap<String, String> params = AppUserUtils.getHeaders();
        // Same null check as getAlbumFeedCount: albumId is added only when a header map exists.
        if (params != null) {
            params.put("albumId",albumId);
        }
        Observable<FeedAlbumBean> response = AcgHttpUtil.callForData(commentApi.queryAlbum(params));
        return response;
    }

    /**
     * The album's feeds next to this one (feed/1.0/album/getNextPreFeed), 20 a page, in the album's
     * order, as the video page's comment presenter asks them.
     */
    public Observable<List<FeedModel>> getFeedList(String feedId) {
        // Only the common parameters are used here, not the user headers. pageSize and sortType
        // are fixed and no page number is sent, so every call asks for the same window around
        // feedId.
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("feedId", feedId);
        params.put("pageSize", "20");
        params.put("sortType", "1");
        return AcgHttpUtil.callForData(commentApi.getNextPreFeed(params));
    }

    public Observable<FeedModel> getFeed(String feedId){
        final HashMap<String, String> params = AppUserUtils.getHeaders();
        // agentType 115 and feedId are only added when getHeaders returns a map.
        if (params != null) {
            params.put("agentType","115");
            params.put("feedId",feedId);
        }
        Observable<FeedModel> response = AcgHttpUtil.callForData(commentApi.queryFeed(params));
        return response;
    }

    /**
     * Sends the current user id, the entity, its type and the target user to likeCommentStatus.
     * The entity is turned into text by concatenation, so a null id goes out as the string null.
     */
    public Observable<LikeBean> likeEntity(String entity, String type, String uid){
        final HashMap<String, String> params = AppUserUtils.getHeaders();

        params.put("userId", UserInfoModule.getUserId());
        params.put("entityType", type);
        params.put("toUid", uid);
        params.put("entityId", "" + entity);

        Observable<LikeBean> likeBeanObservable = AcgHttpUtil.callForData(commentApi.likeCommentStatus(params));

        return likeBeanObservable;
    }
    /**
     * Deletes a comment through deleteCommentV2 but reports through the feed callbacks,
     * deleteFeedSuccess and deleteFeedFail, passing the comment id. An empty id is ignored with no
     * callback. Because it shares flatDeleteDisposable, it also refuses to start while
     * deleteFlatComment is running.
     */
    public void removeComment(String commentId, FeedCommentCallback callback){
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        if (RxUtils.isNotDisposed(flatDeleteDisposable)) {
            return;
        }
        final HashMap<String, String> params = AppUserUtils.getHeaders();

        params.put("userId", UserInfoModule.getUserId());
        params.put("commentId", "" + commentId);
        AcgHttpUtil.callCompletable(commentApi.deleteCommentV2(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        // Disposing releases the guard so the next removeComment or
                        // deleteFlatComment can start. In this branch the guard is released before
                        // the callback runs.
                        RxUtils.dispose(flatDeleteDisposable);
                        if (callback != null) {
                            callback.deleteFeedSuccess(commentId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error code B00001 is handled like a success: the caller gets
                        // deleteFeedSuccess, the guard is released and the fail path is skipped.
                        // Any other code, and any Throwable that is not an ApiException, falls
                        // through to deleteFeedFail.
                        if (e instanceof ApiException) {
                            String code = ((ApiException) e).getErrorCode();
                            if (code.equals("B00001")) {
                                if (callback != null) {
                                    callback.deleteFeedSuccess(commentId);
                                }
                                RxUtils.dispose(flatDeleteDisposable);
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.deleteFeedFail(commentId);
                        }
                        RxUtils.dispose(flatDeleteDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored as soon as the subscription starts, before any result, which is
                        // what the isNotDisposed check at the top of the method tests.
                        flatDeleteDisposable = d;
                    }
                });
    }
    /**
     * Mirror of likeEntity with the same four keys, sent to unlikeCommentResult instead.
     */
    public Observable<LikeBean> unlikeEntity(String entity, String type, String uid) {
        final HashMap<String, String> params = AppUserUtils.getHeaders();

        params.put("userId", UserInfoModule.getUserId());
        params.put("entityType", type);
        params.put("toUid", uid);
        params.put("entityId", "" + entity);

        Observable<LikeBean> likeBeanObservable = AcgHttpUtil.callForData(commentApi.unlikeCommentResult(params));

        return likeBeanObservable;
    }
    /**
     * The service takes pageSize before page, so the arguments are swapped relative to this
     * method's order. For example, getAlbumFeeds("a", 2, 10) passes the headers, "a", 10, then 2.
     */
    public Observable<AlbumFeedModel> getAlbumFeeds(String albumId, int page,int pageSize){
        Observable<AlbumFeedModel> result = AcgHttpUtil.callForData(commentApi.getAlbumFeeds(AppUserUtils.getHeaders(),albumId,pageSize,page));
        return result;
    }


    /**
     * Sends the same user, entity, type and target keys as likeEntity, but to unlikeCommentAction,
     * and emits a SendCommentlModel.
     */
    public Observable<SendCommentlModel> queryEntityComments(String entity, String type, String uid) {
        final HashMap<String, String> params = AppUserUtils.getHeaders();

        params.put("userId", UserInfoModule.getUserId());
        params.put("entityId", "" + entity);
        params.put("entityType", type);
        params.put("toUid", uid);

        Observable<SendCommentlModel> commentsObservable = AcgHttpUtil.callForData(commentApi.unlikeCommentAction(params));

        return commentsObservable;
    }

    /**
     * Every number is sent as decimal text; pageNum 3 and pageSize 20 become "3" and "20", and
     * orderType is passed through unchanged. Unlike most getters here, the result is already
     * composed with asyncTransformer.
     */
    public Observable<CommentDetailModel> getCommentPage(String feedId, int pageNum, int pageSize, int orderType) {
        final HashMap<String, String> params = AppUserUtils.getHeaders();
        params.put("agentType", "115");
        params.put("pageSize", "" + pageSize);
        params.put("pageNum", "" + pageNum);
        params.put("feedId", feedId);
        params.put("orderType", "" + orderType);

        Observable<CommentDetailModel> commentsObservable = AcgHttpUtil.callForData(commentApi.getFeedCommentList(params))
                .compose(RxTransformers.<CommentDetailModel>asyncTransformer());
        return commentsObservable;
    }

    /**
     * Uses the same deleteCommentV2 endpoint as removeComment, but with common parameters instead
     * of user headers. It reports through deleteCommentSuccess and deleteCommentFail with the
     * Throwable, and no error code is treated as success. It shares its guard with
     * deleteCommentById.
     */
    public void deleteComment(String commentId, FeedCommentCallback callback){
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        if (RxUtils.isNotDisposed(deleteCommentDisposable)) {
            return;
        }
        final HashMap<String, String> params = AcgHttpUtil.getCommonParams();

        params.put("userId", UserInfoModule.getUserId());
        params.put("commentId", "" + commentId);
        AcgHttpUtil.callCompletable(commentApi.deleteCommentV2(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.deleteCommentSuccess(commentId);
                        }
                        RxUtils.dispose(deleteCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.deleteCommentFail(e, commentId);
                        }
                        RxUtils.dispose(deleteCommentDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteCommentDisposable = d;
                    }
                });
    }
    /**
     * Sends a DeleteFeedBody holding the current user id and the feed id, along with the headers.
     * Success is reported from onNext for each emitted item, while onComplete only releases the
     * guard. A stream that completes without emitting therefore fires neither callback.
     */
    public void deleteFeed(String feedId,final FeedCommentCallback callback){
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (RxUtils.isNotDisposed(deleteFeedDisposable)) {
            return;
        }
        final HashMap<String, String> params = AppUserUtils.getHeaders();
        DeleteFeedBody body = new DeleteFeedBody(UserInfoModule.getUserId(),feedId);
        AcgHttpUtil.callForData(commentApi.deleteFeed(body,params))
                .compose(RxTransformers.<SendCommentlModel>asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteFeedDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.deleteFeedFail(feedId);
                        }
                        RxUtils.dispose(deleteFeedDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteFeedDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel sendCommentlModel) {
                        if (callback != null) {
                            callback.deleteFeedSuccess(feedId);
                        }
                    }
                });
    }
    /**
     * The comment id is sent under the feedId key to the deleteFlatComment endpoint. This method
     * shares flatDeleteDisposable with removeComment, and as there, onNext reports
     * deleteFeedSuccess.
     */
    public void deleteFlatComment(String commentId,final FeedCommentCallback callback){
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        if (RxUtils.isNotDisposed(flatDeleteDisposable)) {
            return;
        }
        final HashMap<String, String> params = AppUserUtils.getHeaders();
        params.put("feedId", commentId);
        AcgHttpUtil.callForData(commentApi.deleteFlatComment(params))
                .compose(RxTransformers.<FlatDeleteCommentBean>asyncTransformer())
                .subscribe(new Observer<FlatDeleteCommentBean>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(flatDeleteDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same B00001 rule as removeComment: that code counts as a successful
                        // delete, and every other error reports deleteFeedFail.
                        if (e instanceof ApiException) {
                            String code = ((ApiException) e).getErrorCode();
                            if (code.equals("B00001")) {
                                if (callback != null) {
                                    callback.deleteFeedSuccess(commentId);
                                }
                                RxUtils.dispose(flatDeleteDisposable);
                                return;
                            }
                        }
                        if (callback != null) {
                            callback.deleteFeedFail(commentId);
                        }
                        RxUtils.dispose(flatDeleteDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        flatDeleteDisposable = d;
                    }

                    @Override
                    public void onNext(FlatDeleteCommentBean value) {
                        if (callback != null) {
                            callback.deleteFeedSuccess(commentId);
                        }
                    }
                });
    }
    /**
     * Pages by cursor instead of page number. lastId is left out when lastEntry is null or empty,
     * so a call with no cursor sends only pageSize and contentId along with the headers.
     */
    public Observable<CommentDetailModelV2> getCommentsAfter(String contentId, int pageSize, String lastEntry) {
        final HashMap<String, String> params = AppUserUtils.getHeaders();
        params.put("pageSize", "" + pageSize);
        if (!TextUtils.isEmpty(lastEntry)) {
            params.put("lastId", "" + lastEntry);
        }
        params.put("contentId", contentId);

        Observable<CommentDetailModelV2> commentsObservable = AcgHttpUtil.callForData(commentApi.getReplyList(params))
                .compose(RxTransformers.<CommentDetailModelV2>asyncTransformer());
        return commentsObservable;
    }

    /**
     * 关注 user
     */
    public Observable<Boolean> followUser(String userId) {
        // Adds the target under followId to the user headers and emits the Boolean from the
        // followUser call.
        Map<String, String> params = AppUserUtils.getHeaders();
        params.put("followId", userId);
        Observable<Boolean> booleanObservable = AcgHttpUtil.callForData(commentApi.followUser(params));
        return booleanObservable;
    }

    /**
     * Asks getHotFeedComments for at most limit entries, sent as text, with agentType 115. No page
     * number is involved.
     */
    public Observable<CommentDetailModel> getCommentList(String feedId, int limit) {
        final HashMap<String, String> params = AppUserUtils.getHeaders();

        params.put("agentType", "115");
        params.put("limit", "" + limit);
        params.put("feedId", feedId);

        Observable<CommentDetailModel> commentDetailModelObservable =
                AcgHttpUtil.callForData(commentApi.getHotFeedComments(params));

        return commentDetailModelObservable;
    }

    /**
     * feed 喜欢动作，传入的类型是 FEED
     *
     * @param bLike  true 为 喜欢, false 为 不喜欢
     */
    public Observable<LikeBean> likeFeed(String feedId, String type, boolean bLike) {
        // The type argument is sent as toUid, while entityType is always FEED. likeStatus is 1 for
        // like and 0 otherwise, and bookId and episodeId are fixed at -1 for the likeEpisode call.
        Map<String, String> params = AppUserUtils.getHeaders();
        params.put("entityId", feedId);
        params.put("entityType", "FEED");
        params.put("toUid", type);
        if (bLike) {
            params.put("likeStatus", String.valueOf(1));
        } else {
            params.put("likeStatus", String.valueOf(0));
        }

        params.put("bookId", "-1");
        params.put("episodeId", "-1");

        Observable<LikeBean> likeBeanObservable = AcgHttpUtil.callForData(commentApi.likeEpisode(params));
        return likeBeanObservable;
    }

    /**
     * Sends the same user, entity, type and target keys as likeEntity to the likeComment endpoint
     * and emits a SendCommentlModel.
     */
    public Observable<SendCommentlModel> reportComment(String entity, String type, String uid) {
        final HashMap<String, String> params = AppUserUtils.getHeaders();

        params.put("userId", UserInfoModule.getUserId());
        params.put("entityType", type);
        params.put("toUid", uid);
        params.put("entityId", "" + entity);

        Observable<SendCommentlModel> commentDetailObservable =
                AcgHttpUtil.callForData(commentApi.likeComment(params));

        return commentDetailObservable;
    }

    public Observable<LikeBeanV2> likeContent(String entityId, String entityType, String contentId, String feedId, boolean bLike, String rpage) {
        // Starts from the common parameters, not the user headers. likeStatus here is 1 or 2, not
        // 1 or 0 as in likeFeed.
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("entityId", entityId);
        if (bLike) {
            params.put("likeStatus", String.valueOf(1));
        } else {
            params.put("likeStatus", String.valueOf(2));
        }
        // rpage is always sent, so a null becomes "null". The three optional values are sent only
        // when non-empty, and under other keys: entityType as entityUid, contentId as aggregateId
        // and feedId as albumId.
        params.put("rpage", "" + rpage);
        if (!TextUtils.isEmpty(entityType)) {
            params.put("entityUid", entityType);
        }

        if (!TextUtils.isEmpty(contentId)) {
            params.put("aggregateId", "" + contentId);
        }
        if (!TextUtils.isEmpty(feedId)) {
            params.put("albumId", "" + feedId);
        }
        Observable<LikeBeanV2> likeBeanObservable =
                AcgHttpUtil.callForData(commentApi.likeSns(params));

        return likeBeanObservable;
    }

    /**
     * 发送一级评论
     */
    public void sendComment(String feedId, String commentId, String content, String toUid, final CommentDetailModel.ContentListBean contentListBean, int fallback, int verify, final FeedCommentCallback callback) {
        // feedId, content and toUid are all required. If any of them is empty, the call is dropped
        // without touching the callback.
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(content) || TextUtils.isEmpty(toUid)) {
            return;
        }
        if (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(commentId)) {
            return;
        }
        // The guard is shared with sendReply, so a comment and a reply cannot be sent at the same
        // time.
        if (RxUtils.isNotDisposed(sendCommentDisposable)) {
            return;
        }
        // commentId is used as the target when present, otherwise feedId. For example, feedId f1
        // with commentId c9 targets c9, and with an empty commentId it targets f1.
        String entityIdTarget = commentId;
        if (TextUtils.isEmpty(commentId)) {
            entityIdTarget = feedId;
        }

        // The caller's bean is changed before the request, so whichever callback fires receives it
        // with entityId and toUid already set.
        contentListBean.setEntityId(entityIdTarget);
        contentListBean.setToUid(toUid);

        // Request metadata goes in heads, built from the common parameters. requestId, token and
        // fallbackInfo are sent empty, and fallback and verify are the caller's ints as text.
        Map<String, String> heads = AcgHttpUtil.getCommonParams();
        heads.put("requestId", "");

        heads.put("token", "" );
        heads.put("fallback", String.valueOf(fallback));
        heads.put("fallbackInfo","");
        heads.put("verify", String.valueOf(verify));

        heads.put("agentType","204");

        // The body map starts empty rather than from the common parameters. atInfos is added as
        // JSON only when the bean has at least one entry.
        Map<String, String> params = new HashMap<>();
        params.put("toUid", toUid);
        params.put("entityId", entityIdTarget);
        params.put("content", content);
        params.put("feedId", "" + feedId);
        if(!CollectionUtils.isEmpty(contentListBean.getAtInfos())){
            params.put("atInfos", JsonUtils.toJson(contentListBean.getAtInfos()));
        }
        // callWithResult delivers a pair of model and ApiException, so a server error can arrive
        // through onNext in second, next to a model, as well as through onError.
        Observable<Pair<SendCommentlModel, ApiException>> observable = AcgHttpUtil.callWithResult(commentApi.publishComment(heads, params));

        observable.compose(RxTransformers.<Pair<SendCommentlModel,ApiException>>asyncTransformer())
                .subscribe(new Observer<Pair<SendCommentlModel,ApiException>>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(sendCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.sendCommentError(e, contentListBean);
                        }
                        RxUtils.dispose(sendCommentDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<SendCommentlModel, ApiException> value) {

                        if (callback != null) {
                            // With no callback, nothing in this block runs, so the bean never gets
                            // its id or location. A null pair or a missing model is reported as a
                            // plain Throwable.
                            if (value == null || value.first == null) {
                                callback.sendCommentError(new Throwable("response empty error"), contentListBean);
                                return;
                            }

                            SendCommentlModel contentBeanTarget = value.first;

                            ApiException apiException = value.second;

                            // Id and location are copied onto the bean before the branch, so even
                            // the error paths hand back a bean carrying the server's values.
                            contentListBean.setId(contentBeanTarget.getCommentId());
                            contentListBean.setLocation(contentBeanTarget.getLocation());
                            if (apiException == null ) {
                                callback.sendCommentSuccess(contentListBean);
                            } else {
                                // Code K00001 goes to onSendCommentAuthenticationRequired instead
                                // of the error callback, with the server model and every original
                                // argument. Any other code goes to sendCommentError.
                                if(TextUtils.equals("K00001",apiException.getErrorCode())){
                                    callback.onSendCommentAuthenticationRequired(contentBeanTarget, feedId, commentId, content, toUid, contentListBean);

                                }else {
                                    callback.sendCommentError(apiException, contentListBean);
                                }
                            }
                        }

                    }
                });

    }
    /**
     * 发送二级评论
     */
    public void sendReply(String feedId, String entityId, String content, String toUid, final CommentDetailModel.ContentListBean contentBean, int verify,final FeedCommentCallback callback) {
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(content) || TextUtils.isEmpty(toUid)) {
            return;
        }
        if (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(entityId)) {
            return;
        }
        if (RxUtils.isNotDisposed(sendCommentDisposable)) {
            return;
        }

        // Unlike sendComment, the bean's entityId is always feedId, never entityId.
        contentBean.setEntityId(feedId);
        contentBean.setToUid(toUid);

        // Beyond the common parameters, the headers carry only requestId, verify and agentType. No
        // token, fallback or atInfos is sent for a reply.
        Map<String, String> heads = AcgHttpUtil.getCommonParams();
        heads.put("requestId", "");
        heads.put("verify", String.valueOf(verify));

        heads.put("agentType","204");

        // feedId goes out as parentId and entityId as replyId. The concatenation turns a null
        // entityId into the text null.
        Map<String, String> params = new HashMap<>();
        params.put("parentId", feedId);
        params.put("content", content);

        params.put("replyId", "" + entityId);

        // publishCommentV2 takes the body first and the heads second, the reverse of
        // publishComment.
        Observable<Pair<SendCommentlModelV2,ApiException>> sendCommentlModelObservable = AcgHttpUtil.callWithResult(commentApi.publishCommentV2(
                params, heads));
        sendCommentlModelObservable
                .compose(RxTransformers.<Pair<SendCommentlModelV2,ApiException>>asyncTransformer())
                .subscribe(new Observer<Pair<SendCommentlModelV2, ApiException>>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(sendCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.sendCommentError(e, contentBean);
                        }
                        RxUtils.dispose(sendCommentDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<SendCommentlModelV2, ApiException> sendCommentlModel) {
                        if (callback != null) {
                            if (sendCommentlModel == null || sendCommentlModel.first == null) {
                                callback.sendCommentError(new Throwable("response empty error"), contentBean);
                                return;
                            }

                            SendCommentlModelV2 contentBeanTarget = sendCommentlModel.first;

                            ApiException apiException = sendCommentlModel.second;

                            // Id and location are read straight from the SendCommentlModelV2
                            // fields. There is no K00001 branch, so every ApiException goes to
                            // sendCommentError.
                            contentBean.setId(contentBeanTarget.id);
                            contentBean.setLocation(contentBeanTarget.location);
                            if (apiException == null) {
                                callback.sendCommentSuccess(contentBean);
                            } else {
                                callback.sendCommentError(apiException, contentBean);
                            }
                        }
                    }
                });

    }
    /**
     * 删除comment
     */
    public void deleteCommentById(String commentId, final FeedCommentCallback callback) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }

        if (RxUtils.isNotDisposed(deleteCommentDisposable)) {
            return;
        }
        // Same guard and callbacks as deleteComment, but it uses the deleteComment endpoint with
        // an Observer. Success therefore comes from onNext, and a stream that completes empty
        // reports nothing.
        final HashMap<String, String> params = AcgHttpUtil.getCommonParams();

        params.put("userId", UserInfoModule.getUserId());
        params.put("commentId", "" + commentId);
        AcgHttpUtil.callForData(commentApi.deleteComment(params))
                .compose(RxTransformers.<SendCommentlModel>asyncTransformer())
                .subscribe(new Observer<SendCommentlModel>() {
                    @Override
                    public void onComplete() {
                        RxUtils.dispose(deleteCommentDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.deleteCommentFail(e, commentId);
                        }
                        RxUtils.dispose(deleteCommentDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteCommentDisposable = d;
                    }

                    @Override
                    public void onNext(SendCommentlModel sendCommentlModel) {
                        if (callback != null) {
                            callback.deleteCommentSuccess(commentId);
                        }
                    }
                });
    }

    /**
     * Receives results from the methods that subscribe themselves, and is only called when a
     * non-null instance was passed. The feed pair also reports comment deletes from removeComment
     * and deleteFlatComment with the comment id, and the send pair serves both sendComment and
     * sendReply.
     */
    public interface FeedCommentCallback {
        void deleteCommentSuccess(String commentId);

        void deleteCommentFail(Throwable e, String commentId);

        void deleteFeedSuccess(String commentId);

        void deleteFeedFail(String commentId);

        void sendCommentSuccess(CommentDetailModel.ContentListBean contentBean);

        void sendCommentError(Throwable e, CommentDetailModel.ContentListBean contentBean);

        /**
         * Only sendComment calls this, for error code K00001, handing back the server model along
         * with the feed id, comment id, content, target user and bean it was given.
         */
        void onSendCommentAuthenticationRequired(SendCommentlModel contentBeanTarget,String feedId, String entityId,String content,String toUid,CommentDetailModel.ContentListBean contentBean);

    }
}

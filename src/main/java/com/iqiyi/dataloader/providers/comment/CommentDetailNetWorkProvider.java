/*
 * Talks to the V2 comment API for a comment detail page: it loads a page of replies under a parent
 * comment, deletes a comment and sends a like. It extends FlatCommentNetWorkProvider and overrides
 * its delete and like operations. It also makes the page-number load always fail, so callers use
 * the cursor-based loadCommentDetails instead. Delete and like each keep one Disposable, and a new
 * request of the same kind disposes the previous one first. Every request map starts from
 * AcgHttpUtil.getCommonParams and then adds the keys that its own operation needs.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.providers.video.CommentV2Api;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 评论详情页面
 */

public class CommentDetailNetWorkProvider extends FlatCommentNetWorkProvider {
    /**
     * Handles of the latest delete and like subscriptions, set in onSubscribe. They shadow the
     * superclass's private fields of the same names, so each class tracks its own requests.
     */
    private Disposable likeDisposable, deleteDisposable;
    private CommentV2Api commentV2Api;
    private HashMap<String,String> topicMap = new HashMap<>();
    private HashMap<String,String> likeMap = new HashMap<>();

    public CommentDetailNetWorkProvider() {
        super();
        // super() has already built the superclass APIs; this adds the V2 API, keyed by the player
        // core id.
        commentV2Api = AcgApiFactory.createApi(CommentV2Api.class, PlayerConfigHelper.getPlayerCoreId());
    }


    @Override
    @Deprecated
    public Observable<FlatAllCommentListBean> loadFlatComments(String targetId, final int pageNo, int pageSize) {
        // Makes no request and always ends in error; paging here goes through loadCommentDetails,
        // which uses lastId rather than a page number.
        return Observable.error(new Throwable("unnormal response"));
    }

    /**
     * Cursor paging: a null or empty lastId omits the key and asks for the first page. For
     * example, pageSize 20 and lastId "123" send parentId, lastId=123 and pageSize=20 on top of
     * the common params.
     */
    public Observable<CommentDetailModelV2> loadCommentDetails(String targetId, final int pageSize, String lastId) {
        Observable<CommentDetailModelV2> commentObservable = Observable.create(emitter -> {
            Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
            commonParams.put("parentId",targetId);
            if (!TextUtils.isEmpty(lastId)) {
                commonParams.put("lastId", lastId);
            }
            commonParams.put("pageSize", pageSize + "");
            // execute() blocks on whatever thread subscribes. An exception thrown here is caught
            // by Observable.create and delivered as onError.
            Response<ComicServerBean<CommentDetailModelV2>> response = commentV2Api.listCommentsV2(commonParams).execute();
            // Emits only when the HTTP call succeeded, the body code equals "A00000" and data with
            // a non-null comments list is present. Every other case becomes the same error.
            if (response != null && response.isSuccessful() && response.body() != null
                    && TextUtils.equals(response.body().code, "A00000") && response.body().data != null && response.body().data.comments != null) {
                emitter.onNext(response.body().data);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("unnormal response"));
            }

        });
        return commentObservable;
    }

    /**
     * 删除评论
     */
    @Override
    public void deleteComment(FlatCommentBean flatCommentBean, boolean isTopic, FlatCommentCallback callback) {
        // A null bean or an empty id returns silently, so the callback receives neither success
        // nor error.
        if (flatCommentBean == null || TextUtils.isEmpty(flatCommentBean.getId())) {
            return;
        }
        RxUtils.dispose(deleteDisposable);
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("commentId", flatCommentBean.getId()+"");
        // Only commentId is sent; isTopic is not read by this override.
        AcgHttpUtil.callCompletable(commentV2Api.deleteCommentV2(commonParams))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.deleteCommentSuccess(flatCommentBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposes the failed subscription, then reports the bean to the callback
                        // as not deleted.
                        RxUtils.dispose(deleteDisposable);
                        if (callback != null) {
                            callback.deleteCommentError(flatCommentBean);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteDisposable = d;
                    }
                });
    }

    /**
     * 点赞评论
     */
    @Override
    public void likeComment(FlatCommentBean flatCommentBean, CommentParamV2 paramV2,
                            String qipuId, boolean position, FlatCommentCallback callback) {
        if (flatCommentBean == null || TextUtils.isEmpty(flatCommentBean.getId())) {
            return;
        }
        RxUtils.dispose(likeDisposable);
        // The current getIsLike()==1 becomes likeStatus; requestLikeComment turns true into "1"
        // and false into "2".
        boolean isLike = flatCommentBean.getIsLike() == 1 ? true : false;
        // paramV2 must be non-null because its fields are read directly. The qipuId and position
        // arguments are not used: the album id comes from paramV2.qipuId, and rpage is fixed to
        // "half_play".
        requestLikeComment(flatCommentBean.getId(), flatCommentBean.getUid(),
                paramV2.episodeId, paramV2.qipuId, isLike, "half_play")
                .compose(RxUtils.asyncTransformer())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            // Reports the bean's own like count, not a count returned by the
                            // server.
                            callback.likeCommentSuccess(isLike, flatCommentBean.getId(), flatCommentBean.getLikes());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed like is not reported to the callback.
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }
                });
    }


    /**
     * Returns the Completable without subscribing; the caller adds threading and subscribes. Empty
     * optional ids are left out. For example, likeStatus false, episodeId "" and albumId "9" send
     * entityId, likeStatus=2, rpage, albumId=9 and no aggregateId.
     */
    public Completable requestLikeComment(String commentId, String entityUid, String episodeId,
                                String albumId, boolean likeStatus, String rpage) {
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("entityId", commentId);
        if (likeStatus) {
            commonParams.put("likeStatus", String.valueOf(1));
        } else {
            commonParams.put("likeStatus", String.valueOf(2));
        }
        commonParams.put("rpage", rpage + "");
        if (!TextUtils.isEmpty(entityUid)) {
            commonParams.put("entityUid", entityUid);
        }
        if (!TextUtils.isEmpty(episodeId)) {
            // The episode id travels under the key aggregateId.
            commonParams.put("aggregateId", episodeId + "");
        }
        if (!TextUtils.isEmpty(albumId)) {
            commonParams.put("albumId", albumId + "");
        }
        return AcgHttpUtil.callCompletable(commentV2Api.likeComment(commonParams));
    }

}

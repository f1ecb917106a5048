/*
 * Presenter for a flat comment detail screen that sends list, hide-reply and like requests through
 * the inherited mNetworkProvider. The list methods pass a callback straight to the provider.
 * hideReply, likeFeed and likeComment2 subscribe through the async transformer and answer either
 * the view, cast to IBaseCommentDetailActivity, or EventBus. likeFeed and likeComment2 share
 * likeDisposable, so while a like from either method is live, further like calls from both are
 * dropped.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;

import com.iqiyi.acg.commentcomponent.activity.IBaseCommentDetailActivity;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.RankedItem;
import com.iqiyi.dataloader.beans.community.LikeBeanV2;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class FlatCommentDetailPresenter extends BaseFeedDetailPresenter {

    /**
     * Holds the live like request for both likeFeed and likeComment2; while it is not disposed,
     * new like calls are ignored.
     */
    private Disposable likeDisposable;

    /**
     * Set by hideReply and disposed on its terminal event; each new call overwrites it.
     */
    private Disposable replyDisposable;

    public FlatCommentDetailPresenter(Context context) {
        super(context, false);
    }

    /**
     * Disposes the base subscriptions first, then any live like request.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(likeDisposable);
    }

    /**
     * Passes the comment id and callback to the provider's deleteFlatComment; results come back
     * only through the callback, not through mAcgView.
     */
    public void loadCommentList(String commentId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        mNetworkProvider.deleteFlatComment(commentId, callback);
    }

    /**
     * Same pass-through pattern as loadCommentList, here calling removeComment with the reply id.
     */
    public void loadReplyList(String replyId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        mNetworkProvider.removeComment(replyId, callback);
    }

    /**
     * Runs queryReplyLiked for the reply and ignores the emitted value. Each emission tells the
     * view onHideReply(replyId, true), and an error tells it onHideReply(replyId, false). There is
     * no in-flight guard, so repeated calls each subscribe.
     */
    public void hideReply(final String replyId) {
        mNetworkProvider.queryReplyLiked(replyId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        replyDisposable = d;
                    }

                    @Override
                    public void onNext(Object bean) {
                        if(null != mAcgView){
                            ((IBaseCommentDetailActivity) mAcgView).onHideReply(replyId, true);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(replyDisposable);
                        if(null != mAcgView){
                            ((IBaseCommentDetailActivity) mAcgView).onHideReply(replyId, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(replyDisposable);
                    }
                });
    }

    public void likeFeed(boolean like, final String comicId, String feedId) {
        // Drops the call while an earlier like from this method or likeComment2 is still
        // subscribed; the guard clears on error or completion.
        if (RxUtils.isNotDisposed(likeDisposable)) {
            return;
        }

        mNetworkProvider.likeFeed(comicId, feedId, like)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<com.iqiyi.dataloader.beans.community.LikeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(com.iqiyi.dataloader.beans.community.LikeBean bean) {
                        // A null bean ends this emission without posting, so listeners keep their
                        // previous count.
                        if (bean == null) return;

                        // The event carries the requested like state together with the total
                        // returned by the server.
                        EventBus.getDefault().post(new ValueHolder(28,
                                new RankedItem(comicId, like, bean.total)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only ApiException failures reach the view; other errors just clear the
                        // guard and the view is not told.
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            if (mAcgView != null) {
                                ((IBaseCommentDetailActivity)mAcgView).onDoLikeFeedFailed(like, exception);
                            }
                        }
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);
                    }
                });
    }


    /**
     * Like request for a comment through likeContent, passing the ids, the like flag and the like
     * string as given; it shares likeDisposable and its guard with likeFeed.
     */
    public void likeComment2(final String commentId,String id1, String id2,String id3, final boolean isLike, long id4 ,String like){
        if (RxUtils.isNotDisposed(likeDisposable)) {
            return;
        }

        mNetworkProvider.likeContent(commentId,id1,id2,id3,isLike,like)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<LikeBeanV2>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBeanV2 likeBeanV2) {
                        // The guard is cleared on the first result because onComplete is empty
                        // here. The event is posted with the comment id where likeFeed uses the
                        // comic id.
                        RxUtils.dispose(likeDisposable);
                        EventBus.getDefault().post(new ValueHolder(28,
                                new RankedItem(commentId, isLike, likeBeanV2.getLikeCount())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            if (mAcgView != null) {
                                ((IBaseCommentDetailActivity)mAcgView).onDoLikeFeedFailed(isLike, exception);
                            }
                        }
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

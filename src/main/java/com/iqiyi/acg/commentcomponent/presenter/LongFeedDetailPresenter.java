/*
 * Presenter for a long feed detail screen that loads the feed with its album, pages through the
 * album's feeds, and likes or unlikes the feed. Each request kind keeps its own Disposable as an
 * in-flight guard: a call returns early while its previous subscription is live, and the guard
 * clears on error or completion. Results reach the view, cast to IBaseCommentDetailActivity, while
 * like counts are broadcast over EventBus. onRelease disposes all four requests.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.commentcomponent.activity.IBaseCommentDetailActivity;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LongFeedDetailPresenter extends BaseFeedDetailPresenter {

    private Disposable feedDisposable;
    private Disposable likeDisposable;
    private Disposable unlikeDisposable;
    private Disposable albumDisposable;
    /**
     * Accumulates every album page loaded so far: the first page's object becomes the holder, and
     * later pages are appended to its feed list.
     */
    private AlbumFeedModel albumModel;
    /**
     * Next album page to request, starting at 1. It advances only after a response is handled with
     * a view attached.
     */
    int albumPage = 1;

    public LongFeedDetailPresenter(Context context) {
        super(context, true);
    }

    /**
     * Sends a like for the feed; an empty feedId or a like already in flight makes the call a
     * no-op.
     */
    public void doLikeFeed(final String feedId, String comicId, String albumId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (RxUtils.isNotDisposed(likeDisposable)) {
            return;
        }

        mNetworkProvider.likeEntity(feedId, comicId, albumId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        // The count event is posted even when no view is attached; only
                        // triggerLike5FeedsTask depends on the view.
                        EventBus.getDefault().post(new ValueHolder(22,
                                new DurationItem(feedId, likeBean.total)));
                        if (mAcgView != null) {
                            triggerLike5FeedsTask();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed like is reported with true as the attempted state; errors that
                        // are not ApiException only clear the guard.
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            if (mAcgView != null) {
                                ((IBaseCommentDetailActivity)mAcgView).onDoLikeFeedFailed(true, exception);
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
     * Mirror of doLikeFeed for unliking, with its own guard, so a like and an unlike can be in
     * flight at once. It posts type 23 and reports failures with false.
     */
    public void doUnLikeFeed(final String feedId, String comicId, String albumId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (RxUtils.isNotDisposed(unlikeDisposable)) {
            return;
        }

        mNetworkProvider.unlikeEntity(feedId, comicId, albumId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        unlikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        EventBus.getDefault().post(new ValueHolder(23,
                                new DurationItem(feedId, likeBean.total)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            if (mAcgView != null) {
                                ((IBaseCommentDetailActivity)mAcgView).onDoLikeFeedFailed(false, exception);
                            }
                        }
                        RxUtils.dispose(unlikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(unlikeDisposable);
                    }
                });
    }

    /**
     * Disposes the base subscriptions, then every request this presenter started.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(feedDisposable);
        RxUtils.dispose(likeDisposable);
        RxUtils.dispose(unlikeDisposable);
        RxUtils.dispose(albumDisposable);
    }

    /**
     * Loads the next page of 20 feeds for the album and merges it into albumModel. The call is
     * ignored for an empty id, while a page is loading, or once a loaded page reported the end.
     */
    public void loadAlbumFeeds(String albumId) {
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        if (RxUtils.isNotDisposed(albumDisposable)) {
            return;
        }

        if (albumModel != null && albumModel.isIsEnd()) {
            return;
        }

        mNetworkProvider.getAlbumFeeds(albumId, 20, albumPage)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<AlbumFeedModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        albumDisposable = d;
                    }

                    @Override
                    public void onNext(AlbumFeedModel albumFeedModels) {
                        // Without a view the response is dropped entirely: it is not merged and
                        // albumPage does not advance.
                        if (mAcgView == null) return;

                        // Example: the first call requests page 1, its result becomes albumModel,
                        // albumPage goes to 2 and the view gets showAlbumFeeds(1, model). The
                        // second call requests page 2; its isEnd overwrites the stored flag, its
                        // feeds are appended, and the view gets showAlbumFeeds(2, model). If the
                        // first result is null, albumModel stays null but the page still advances.
                        if (albumModel == null) {
                            albumModel = albumFeedModels;
                        } else if (albumFeedModels != null) {
                            albumModel.setIsEnd(albumFeedModels.isIsEnd());

                            // Creates a list before appending, for the case where the first page
                            // carried no feed list.
                            if (albumModel.getFeeds() == null) {
                                albumModel.setFeeds(new ArrayList<FeedModel>());
                            }

                            if (albumFeedModels.getFeeds() != null
                             && albumFeedModels.getFeeds().size() > 0) {
                                albumModel.getFeeds().addAll(albumFeedModels.getFeeds());
                            }
                        }
                        albumPage++;
                        ((IBaseCommentDetailActivity)mAcgView).showAlbumFeeds(albumPage - 1, albumModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports the page number that failed; albumPage is unchanged, so the next
                        // call requests the same page again.
                        if (mAcgView != null) {
                            ((IBaseCommentDetailActivity)mAcgView).getAlbumFeedsError(albumPage, e);
                        }

                        RxUtils.dispose(albumDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(albumDisposable);
                    }
                });
    }

    /**
     * Loads a feed and then its album, delivering one FeedModel with the album attached. The call
     * is ignored for an empty id or while a load is running.
     */
    public void loadFeedDetail(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (RxUtils.isNotDisposed(feedDisposable)) {
            return;
        }

        // Errors from getFeed itself are not caught here and reach onError below; only the album
        // lookup has a fallback.
        mNetworkProvider
                .getFeed(feedId)
                .flatMap(feedModel -> {
                    // a failed album lookup still yields the feed, with an empty album
                    return mNetworkProvider.getAlbumFeed(feedModel.albumId)
                            .onErrorReturn(throwable -> {
                                return new FeedAlbumBean();
                            })
                            .map(new FeedAlbumBeanMapper(feedModel));
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new io.reactivex.Observer<FeedModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        feedDisposable = d;
                    }

                    @Override
                    public void onNext(FeedModel feedModel) {
                        // A null model is shown as a load error, not as an empty feed.
                        if (feedModel != null) {
                            ((IBaseCommentDetailActivity)mAcgView).showFeed(feedModel);
                        } else {
                            ((IBaseCommentDetailActivity) mAcgView).showGetFeedError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException exception = (ApiException) e;
                            // Only the error code E00027 shows the empty state; every other error,
                            // ApiException or not, shows the load error.
                            if (exception.getErrorCode().equals("E00027")) {
                                ((IBaseCommentDetailActivity) mAcgView).showGetFeedEmpty();
                                RxUtils.dispose(feedDisposable);
                                return;
                            }
                        }
                        ((IBaseCommentDetailActivity) mAcgView).showGetFeedError();
                        RxUtils.dispose(feedDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(feedDisposable);
                    }
                });
    }

    /**
     * Passes the feed id and callback straight to the provider's deleteFeed; results arrive only
     * through the callback.
     */
    public void loadComments(String feedId, FeedCommentNetworkProvider.FeedCommentCallback callback) {
        mNetworkProvider.deleteFeed(feedId, callback);
    }
}

/*
 * Presenter for a photo browser that pages through a run of related feeds and lets the user like,
 * unlike or follow from there. Each request starts from AcgHttpUtil.getCommonParams, runs through
 * callForData and the async transformer, and reports back to mAcgView. Each kind of request keeps
 * its own Disposable as an in-flight guard: a call returns at once while the previous one of its
 * kind is not yet disposed, and onError or onComplete disposes it so the next call can go through.
 * The paging state (pageNo, lastTime, endReached) changes only when a feeds page arrives, and
 * onRelease disposes every guard.
 */
package com.iqiyi.acg.comicphotobrowser.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.event.ContentTypes;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.photobrowser.ConsecutiveFeedsBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ConsecutivePhotoPresenter extends BasePhotoPresenter {
    /**
     * Cursor taken from the last received feeds page and sent back as lastTime with every page
     * after the first.
     */
    private long lastTime;
    /**
     * Number of the last page received; 0 means none yet, so the next request asks for page 1.
     */
    private int pageNo = 0;
    /**
     * Set from the end flag of each received page and passed to the view together with that page's
     * feeds.
     */
    private boolean endReached = true;

    /**
     * One guard per kind of request; a value that is not yet disposed means a request of that kind
     * is still running.
     */
    private Disposable photosDisposable;
    private Disposable disLikeDisposable;
    private Disposable likeDisposable;
    private Disposable followDisposable;
    private Disposable consecutiveFeedsDisposable;

    public ConsecutivePhotoPresenter(Context context) {
        super(context);
    }

    /**
     * Sends an unlike of the feed with the current user id and toUid, then reports the total from
     * the response to the view; while an earlier unlike is pending the call does nothing.
     */
    @Override
    public void disLikeFeed(final String feedId, String toUid) {
        if (RxUtils.isNotDisposed(disLikeDisposable)) return;
        Map<String, String> map = AcgHttpUtil.getCommonParams();
        map.put("userId", getCurrentUserId());
        map.put("entityId", feedId);
        map.put("entityType", "FEED");
        map.put("toUid", toUid);
        AcgHttpUtil.callForData(mApiPhotoServer.unlikeComment(map))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disLikeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onDisLikeSuccess(feedId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposed before branching, so the guard is released whichever view
                        // callback follows.
                        RxUtils.dispose(disLikeDisposable);
                        // Error code B00004 is reported as success, with the total from the extra data if present
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getErrorCode().equals("B00004")) {
                                // Example: a B00004 error without extra data reports a total of 1,
                                // and so does extra data that lacks a total field, through
                                // optLong's default of 1.
                                long count = 1;
                                if (apiException.getExtraJsonData() != null) {
                                    count = JsonUtils.optLong(apiException.getExtraJsonData(), "total", 1L);
                                }
                                mAcgView.onDisLikeSuccess(feedId, count);
                                return;
                            }
                        }
                        mAcgView.onDisLikeFailed(e);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disLikeDisposable);
                    }
                });
    }

    /**
     * Sends followId through getFollowStatus and treats any emitted value as a successful follow,
     * whether the Boolean is true or false.
     */
    @Override
    public void followAuthor(final String toUserId) {
        if (RxUtils.isNotDisposed(followDisposable)) return;
        Map<String, String> map = AcgHttpUtil.getCommonParams();
        map.put("followId", toUserId);
        AcgHttpUtil.callForData(mApiPhotoServer.getFollowStatus(map))
                .compose(RxTransformers.<Boolean>asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        followDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean follow) {
                        mAcgView.onFollowSuccess(toUserId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A response without data still counts as a successful follow
                        if (e instanceof ApiNoDataException) {
                            mAcgView.onFollowSuccess(toUserId);
                        } else {
                            mAcgView.onFollowFailed(toUserId, e);
                        }
                        // Here the guard is released after the view is notified, whereas the like
                        // and unlike handlers release it first.
                        RxUtils.dispose(followDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followDisposable);
                    }
                });

    }

    /**
     * Works like disLikeFeed with the same parameters and the same B00004 handling, but goes
     * through likeComment and reports through the like callbacks.
     */
    @Override
    public void likeFeed(final String feedId, String toUid) {
        if (RxUtils.isNotDisposed(likeDisposable)) return;
        Map<String, String> map = AcgHttpUtil.getCommonParams();
        map.put("userId", getCurrentUserId());
        map.put("entityId", feedId);
        map.put("entityType", "FEED");
        map.put("toUid", toUid);
        AcgHttpUtil.callForData(mApiPhotoServer.likeComment(map))
                .compose(RxTransformers.<LikeBean>asyncTransformer())
                .subscribe(new Observer<LikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        likeDisposable = d;
                    }

                    @Override
                    public void onNext(LikeBean likeBean) {
                        mAcgView.onLikeSuccess(feedId, likeBean.total);
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(likeDisposable);
                        // Error code B00004 is reported as success, with the total from the extra data if present
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            if (apiException.getErrorCode().equals("B00004")) {
                                long count = 1;
                                if (apiException.getExtraJsonData() != null) {
                                    count = JsonUtils.optLong(apiException.getExtraJsonData(), "total", 1L);
                                }
                                mAcgView.onLikeSuccess(feedId, count);
                                return;
                            }
                        }
                        mAcgView.onLikeFailed(e);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);
                    }
                });
    }

    /**
     * Runs the base release first, then disposes all five guards, which cancels any request still
     * pending.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(this.photosDisposable);
        RxUtils.dispose(this.disLikeDisposable);
        RxUtils.dispose(this.likeDisposable);
        RxUtils.dispose(this.followDisposable);
        RxUtils.dispose(this.consecutiveFeedsDisposable);
    }

    /**
     * Requests the next page of feeds related to feedId, 20 per page, as a JSON body sent beside
     * the common query parameters with agentType 204. It is skipped while a page request is
     * pending, and always when requestType is circle.
     */
    @Override
    public void requestConsecutiveFeeds(long feedId, String requestType, String requestValue) {
        if (RxUtils.isNotDisposed(consecutiveFeedsDisposable) || "circle".equals(requestType)) return;
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("agentType", "204");
        final Map<String, Object> consecutiveFeedsParams = new HashMap<>();
        consecutiveFeedsParams.put("feedId", feedId);
        consecutiveFeedsParams.put("pageSize", 20);
        // The page number is derived here but stored only on success, so a failed request asks for
        // the same page again. Example: after page 2 has arrived, pageNo is 2, so this asks for
        // page 3 with the stored lastTime.
        final int requestPageNo = pageNo + 1;
        consecutiveFeedsParams.put("pageNo", requestPageNo);
        // The first page carries no lastTime cursor.
        if (requestPageNo != 1) {
            consecutiveFeedsParams.put("lastTime", this.lastTime);
        }
        consecutiveFeedsParams.put("requestType", requestType);
        // For topic, tag, person and channel, requestValue must be a decimal long, because
        // Long.valueOf throws NumberFormatException otherwise. For search it is sent as the raw
        // word, and any other type adds no extra key.
        if (TextUtils.equals(ContentTypes.topic, requestType)) {
            consecutiveFeedsParams.put("topicId", Long.valueOf(requestValue));
        } else if (TextUtils.equals(ContentTypes.tag, requestType)) {
            consecutiveFeedsParams.put("tagId", Long.valueOf(requestValue));
        } else if (TextUtils.equals(ContentTypes.person, requestType)) {
            consecutiveFeedsParams.put("personId", Long.valueOf(requestValue));
        } else if (TextUtils.equals(ContentTypes.search, requestType)) {
            consecutiveFeedsParams.put("searchWord", requestValue);
        } else if (TextUtils.equals(ContentTypes.channel, requestType)) {
            consecutiveFeedsParams.put("channelId", Long.valueOf(requestValue));
        }
        // The mixed-type map is serialized to JSON and sent with a UTF-8 JSON content type.
        RequestBody consecutiveFeedsBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(consecutiveFeedsParams));
        AcgHttpUtil.callForData(mApiPhotoServer.fetchConsecutiveFeeds(commonParams, consecutiveFeedsBody))
                .compose(RxTransformers.<ConsecutiveFeedsBean>asyncTransformer())
                .subscribe(new Observer<ConsecutiveFeedsBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        consecutiveFeedsDisposable = d;
                    }

                    @Override
                    public void onNext(ConsecutiveFeedsBean feedsBean) {
                        // The cursor, the page number captured when the request was built, and the
                        // end flag are all updated together before the view is told.
                        lastTime = feedsBean.lastTime;
                        pageNo = requestPageNo;
                        endReached = feedsBean.end;
                        // The view is notified only when it is non-null.
                        if (mAcgView != null) {
                            mAcgView.onGetConsecutiveFeedsSuccess(feedsBean.feeds, endReached);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mAcgView != null) {
                            mAcgView.onGetConsecutiveFeedsFailed(throwable);
                        }
                        // Disposing here releases the guard, so the same page can be requested
                        // again.
                        RxUtils.dispose(consecutiveFeedsDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(consecutiveFeedsDisposable);
                    }
                });
    }

    /**
     * Loads the picture contents of one feed and passes them to the view along with the feed id.
     * An empty id or a pending load makes the call a no-op, and errors only release the guard
     * without telling the view.
     */
    @Override
    public void requestPhotos(final String feedId) {
        if (TextUtils.isEmpty(feedId)) return;
        if (RxUtils.isNotDisposed(photosDisposable)) return;
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("feedId", feedId);
        AcgHttpUtil.callForData(mApiPhotoServer.fetchFeedPictures(params))
                .compose(RxTransformers.<List<FeedContentsBean>>asyncTransformer())
                .subscribe(new Observer<List<FeedContentsBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        photosDisposable = d;
                    }

                    @Override
                    public void onNext(List<FeedContentsBean> contents) {
                        if (mAcgView != null) {
                            mAcgView.showPhotos(feedId, contents);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(photosDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(photosDisposable);
                    }
                });
    }

}

/*
 * Presenter for a single-feed photo browser that loads a feed's pictures for the view and sends
 * like, unlike and follow requests. Each request is guarded by its own Disposable: a call returns
 * while the previous one of its kind is pending, and onError or onComplete disposes it to release
 * the guard. Like and unlike outcomes are not passed to the view. Follow reports success or
 * failure, and onRelease disposes all four guards.
 */
package com.iqiyi.acg.comicphotobrowser.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.LikeBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoPresenter extends BasePhotoPresenter {

    /**
     * Guards, one per kind of request; a value that is not yet disposed means that request is
     * still running.
     */
    private Disposable photosDisposable;
    private Disposable disLikeDisposable;
    private Disposable likeDisposable;
    private Disposable followDisposable;

    public PhotoPresenter(Context context) {
        super(context);
    }

    /**
     * Sends an unlike of the feed with the current user id and toUid; neither success nor failure
     * is reported to the view.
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

                    // The dislike result is discarded; onComplete and onError release the guard.
                    @Override
                    public void onNext(LikeBean likeBean) {}

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(disLikeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disLikeDisposable);
                    }
                });
    }

    /**
     * Sends followId through getFollowStatus and reports any emitted value, and also a no-data
     * error, as a successful follow; any other error goes to onFollowFailed.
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
                        RxUtils.dispose(followDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(followDisposable);
                    }
                });

    }

    /**
     * Same as disLikeFeed but goes through likeComment; the view hears nothing back.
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

                    // The like result is discarded; onComplete and onError release the guard.
                    @Override
                    public void onNext(LikeBean likeBean) {}

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(likeDisposable);
                    }
                });
    }

    /**
     * Runs the base release, then disposes all four guards, which cancels any request still
     * pending.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(this.photosDisposable);
        RxUtils.dispose(this.disLikeDisposable);
        RxUtils.dispose(this.likeDisposable);
        RxUtils.dispose(this.followDisposable);
    }

    /**
     * Loads a feed's pictures and hands them to the view with the feed id; it is skipped for an
     * empty id or while a load is pending, and errors only release the guard.
     */
    @Override
    public void requestPhotos(final String feedId) {
        if (TextUtils.isEmpty(feedId)) return;
        if (RxUtils.isNotDisposed(photosDisposable)) return;
        // The base parameters come from getCommonRequestParam with the context rather than from
        // AcgHttpUtil.getCommonParams.
        HashMap<String, String> params = getCommonRequestParam(mContext);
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
                        // The view is notified only when it is non-null.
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

/*
 * Loads video detail and reads or toggles the user's like on a video episode, using blocking
 * Retrofit calls from VideoService wrapped in Observables. Each operation keeps its Disposable in
 * a field. The detail load cancels any earlier one before starting, while the like and like-status
 * calls ignore a new request while the previous one is still active. Success means HTTP 200, a
 * body code of "A00000" and non-null data; anything else becomes an error passed to the caller's
 * VideoDetailView or VideoLikeListener. onDestroy disposes whatever requests remain open, and
 * successful video details are also cached in memory as JSON.
 */
package com.iqiyi.dataloader.providers.video;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.VideoService;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.beans.video.VideoLikeBean;
import com.iqiyi.dataloader.cache.VideoCacheKeys;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Extends the MVP presenter base but reports results through callbacks passed with each call; the
 * constructor attaches a null view.
 */
public class VideoNetWorkProvider extends AcgBaseMvpModulePresenter<VideoDetailView> {
    /**
     * Retrofit service built with the player core id and shared by all requests.
     */
    private VideoService mServer;
    private Context mContext;
    /**
     * Handle of the running detail request; set in onSubscribe and cleared to null when that
     * request ends.
     */
    private Disposable mVideoDetailDisposable;
    private Disposable mRecommendMoreDisposable;
    /**
     * Handle of the running like request; while it is not disposed, likeVideoEpisode returns
     * early.
     */
    private Disposable mVideoEpisodeLikeDisposable;
    /**
     * Handle of the running like-status query, used the same way by queryVideoEpisodeLikeStatus.
     */
    private Disposable mQueryVideoEpisodeLikeDisposable;

    public VideoNetWorkProvider(Context mContext) {
        super(mContext, "", "");
        this.mContext = mContext;
        mServer = AcgApiFactory.createApi(VideoService.class, PlayerConfigHelper.getPlayerCoreId());
        // Called with a null view, so nothing is attached here; detail results go only to the
        // callback given to getVideoDetail.
        onInit(null);
    }

    /**
     * Builds the like request: entityId is the episode, aggregateId the product, rpage is passed
     * through, and likeStatus is "1" to like and "2" to unlike. For example, like=false for
     * episode "e1" of product "p1" sends entityId=e1, aggregateId=p1, likeStatus=2.
     */
    private Map<String, String> createLikeFieldMap(final String productId,
                                                   final String episodeId, String rPage, boolean like) {
        // Entries go straight into the map returned by getCommonParams, while
        // createQueryLikeFieldMap copies the common parameters into a new HashMap first.
        Map<String, String> map = AcgHttpUtil.getCommonParams();
        map.put("entityId", episodeId);
        map.put("aggregateId", productId);
        map.put("rpage", rPage);
        map.put("likeStatus", like ? "1" : "2");
        return map;
    }

    /**
     * The status query needs only the episode id on top of the common parameters.
     */
    private Map<String, String> createQueryLikeFieldMap(final String episodeId) {
        Map<String, String> map = new HashMap<>();
        map.putAll(AcgHttpUtil.getCommonParams());
        map.put("entityId", episodeId);
        return map;
    }


    /*
    * net request and cache response
    */
    private Observable<VideoDetailBean> makeRequestObservable(final String videoId) {
        // Blocking fetch of one video's detail; an exception from execute is logged, leaves
        // response null, and is then handled like a bad response.
        return Observable.create(new ObservableOnSubscribe<VideoDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoDetailBean> emitter) throws Exception {
                Response<ComicServerBean<VideoDetailBean>> response = null;
                try {
                    response = mServer.getVideoDetail(AcgHttpUtil.getCommonParams(), videoId).execute();
                } catch (Exception e) {
                    AcgLog2.verboseObject(e.getMessage());
                }
                if (response != null && response.code() == 200 && response.body() != null
                        && TextUtils.equals(response.body().code, "A00000")
                        && response.body().data != null) {
                    emitter.onNext(response.body().data);
                } else {
                    // The error carries the message "net", which getVideoDetail forwards to
                    // onDetailFailed.
                    emitter.onError(new Throwable("net"));
                }
                // Ignored after onError, so only a successful emission completes the stream.
                emitter.onComplete();
            }
        }).doOnNext(new Consumer<VideoDetailBean>() {
            @Override
            public void accept(VideoDetailBean videoDetailBean) throws Exception {
                // Stored under VideoCacheKeys.videoDetail + videoId as a JSON string, not as the
                // bean, so readers must parse it back.
                if (null != videoDetailBean) {
                    /*cache video detail*/
                    AcgApiFactory.getMemoryCache().put(VideoCacheKeys.videoDetail + videoId, JsonUtils.toJson(videoDetailBean));
                }
            }
        }).compose(RxUtils.asyncTransformer());
    }


    /**
     * Hands the detail to the given callback only when needCallBack is true; with needCallBack
     * false the request still runs and refreshes the memory cache. An empty videoId returns at
     * once with no callback.
     */
    public void getVideoDetail(final String videoId, boolean needCallBack, VideoDetailView mVideoDetailCallBack) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // Cancels a detail request still running for an earlier id, so only the latest call can
        // deliver a result.
        RxUtils.dispose(mVideoDetailDisposable);
        makeRequestObservable(videoId).subscribe(new Observer<VideoDetailBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so that the next call, onDestroy or the terminal handlers below can
                // dispose it.
                mVideoDetailDisposable = d;
            }

            @Override
            public void onNext(VideoDetailBean videoDetailBean) {
                if (needCallBack && mVideoDetailCallBack != null) {
                    mVideoDetailCallBack.onVideoDetail(videoDetailBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (needCallBack && mVideoDetailCallBack != null) {
                    // For failures built in makeRequestObservable the message passed is "net".
                    mVideoDetailCallBack.onDetailFailed(e == null ? null : e.getMessage());
                }
                // Clearing the field after termination leaves onDestroy nothing to dispose for a
                // finished request.
                RxUtils.dispose(mVideoDetailDisposable);
                mVideoDetailDisposable = null;
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(mVideoDetailDisposable);
                mVideoDetailDisposable = null;
            }
        });
    }




    /**
     * like or dislike video episode
     */
    public void likeVideoEpisode(final String productId, final String episodeId,
                                 String rPage,
                                 final boolean like, final VideoLikeListener iLikeVideoEpisode) {
        // A like already in progress makes this call return with no callback and no toast, so
        // repeated taps are dropped rather than queued.
        if (RxUtils.isNotDisposed(mVideoEpisodeLikeDisposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<VideoLikeBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoLikeBean> e) throws Exception {
                Response<ComicServerBean<VideoLikeBean>> response = null;

                try {
                    Map<String, String> map = createLikeFieldMap(productId, episodeId, rPage, like);
                    response = mServer.likeVideo(map).execute();
                } catch (Exception exception) {
                    AcgLog2.verboseObject(exception.getMessage());
                }

                // Same success test as the detail request; data must be non-null before it is
                // emitted.
                if (response != null && response.code() == 200 && response.body() != null && response.body().data != null
                        && TextUtils.equals(response.body().code, "A00000")) {
                    e.onNext(response.body().data);
                } else if (!e.isDisposed()) {
                    // The error is only sent while the subscriber is still attached.
                    e.onError(new Throwable("net"));
                }
                e.onComplete();
            }
        }).compose(RxTransformers.<VideoLikeBean>asyncTransformer())
                .subscribe(new Observer<VideoLikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved before any emission; this is the handle the check at the top of
                        // the method reads.
                        mVideoEpisodeLikeDisposable = d;
                    }

                    @Override
                    public void onNext(VideoLikeBean videoLikeBean) {
                        if (iLikeVideoEpisode != null) {
                            if (videoLikeBean != null) {
                                // The caller's like flag, not the server response, decides whether
                                // success is reported as a like or an unlike; the server supplies
                                // only the new count.
                                if (like) {
                                    iLikeVideoEpisode.onLikeSuccess(productId, episodeId, videoLikeBean.likeCount);
                                } else {
                                    iLikeVideoEpisode.onDisLikeSuccess(productId, episodeId, videoLikeBean.likeCount);
                                }
                            } else {
                                if (like) {
                                    iLikeVideoEpisode.onLikeFailed(productId, episodeId, new Throwable("like bean is null"));
                                } else {
                                    iLikeVideoEpisode.onDisLikeFailed(productId, episodeId, new Throwable("like bean is null"));
                                }
                                // 操作失败,请重试
                                ToastHelper.showToast(AppGlobals.appContext, "操作失败,请重试");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing on termination lets the check at the top admit the next like
                        // request; unlike the detail handle, this field is not set to null.
                        RxUtils.dispose(mVideoEpisodeLikeDisposable);
                        // The failure callback is skipped when either id is empty, but the toast
                        // below is shown on every error.
                        if (iLikeVideoEpisode != null
                                && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(episodeId)) {
                            if (like) {
                                iLikeVideoEpisode.onLikeFailed(productId, episodeId, e);
                            } else {
                                iLikeVideoEpisode.onDisLikeFailed(productId, episodeId, e);
                            }
                        }
                        ToastHelper.showToast(AppGlobals.appContext, "操作失败,请重试");
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mVideoEpisodeLikeDisposable);
                    }
                });
    }

    /**
     * Disposes and clears each handle that is still open; handles already disposed are left as
     * they are.
     */
    public void onDestroy() {
        if (mVideoDetailDisposable != null && !mVideoDetailDisposable.isDisposed()) {
            mVideoDetailDisposable.dispose();
            mVideoDetailDisposable = null;
        }
        if (mRecommendMoreDisposable != null && !mRecommendMoreDisposable.isDisposed()) {
            mRecommendMoreDisposable.dispose();
            mRecommendMoreDisposable = null;
        }

        if (mVideoEpisodeLikeDisposable != null && !mVideoEpisodeLikeDisposable.isDisposed()) {
            mVideoEpisodeLikeDisposable.dispose();
            mVideoEpisodeLikeDisposable = null;
        }
        if (mQueryVideoEpisodeLikeDisposable != null && !mQueryVideoEpisodeLikeDisposable.isDisposed()) {
            mQueryVideoEpisodeLikeDisposable.dispose();
            mQueryVideoEpisodeLikeDisposable = null;
        }
    }


    /**
     * 查询用户对视频剧集点赞状态
     */
    public void queryVideoEpisodeLikeStatus(final String comicId, final String episodeId,
                                            final VideoLikeListener iLikeVideoEpisode) {
        // Same single-flight check as likeVideoEpisode: while a status query is active, a new one
        // is dropped without any callback.
        if (RxUtils.isNotDisposed(mQueryVideoEpisodeLikeDisposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<VideoLikeBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoLikeBean> e) throws Exception {
                if (e == null)
                    return;

                Response<ComicServerBean<VideoLikeBean>> response = null;
                try {
                    // Only the episode id is sent; comicId is just echoed back to the listener.
                    Map<String, String> map = createQueryLikeFieldMap(episodeId);
                    response = mServer.isVideoLiked(map).execute();
                } catch (Exception exception) {
                    AcgLog2.verboseObject(exception.getMessage());
                }

                if (response != null && response.code() == 200 && response.body() != null
                        && response.body().data != null && TextUtils.equals(response.body().code,
                        "A00000")) {
                    e.onNext(response.body().data);
                } else if (!e.isDisposed()) {
                    e.onError(new Throwable("net"));
                }
                e.onComplete();
            }
        })
                .compose(RxTransformers.<VideoLikeBean>asyncTransformer())
                .subscribe(new Observer<VideoLikeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mQueryVideoEpisodeLikeDisposable = d;
                    }

                    @Override
                    public void onNext(VideoLikeBean videoLikeBean) {
                        if (iLikeVideoEpisode != null) {
                            if (videoLikeBean != null) {
                                // Reports the server's like flag and count for the episode.
                                iLikeVideoEpisode
                                        .onGetLikeStatus(comicId, episodeId, videoLikeBean.isLike,
                                                videoLikeBean.likeCount);
                            } else {
                                // An empty result is reported as not liked with count -1, so
                                // listeners must read -1 as unknown rather than zero.
                                iLikeVideoEpisode
                                        .onGetLikeStatus(comicId, episodeId, false, -1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing here lets the next status query pass the check at the top.
                        RxUtils.dispose(mQueryVideoEpisodeLikeDisposable);
                        if (iLikeVideoEpisode != null) {
                            // Network and server failures are reported the same way as empty data:
                            // not liked, count -1.
                            iLikeVideoEpisode
                                    .onGetLikeStatus(comicId, episodeId, false, -1);
                        }
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mQueryVideoEpisodeLikeDisposable);
                    }
                });
    }

    /**
     * Delegates to the base presenter; the constructor calls it with a null view.
     */
    @Override
    public void onInit(VideoDetailView view) {
        super.onInit(view);
    }
}

/*
 * Pages through related videos for a qipuId and accumulates them across calls. It also opens the
 * history and favorite stores and builds a detail API client with its own HTTP settings.
 * loadRelatedVideos fetches one page of 20 on the IO scheduler and caches the raw page under a key
 * built from the id. It appends non-empty pages to relatedVideos and hands the whole accumulated
 * list to the callback on the main thread. pageNum, hasMore and the in-flight disposable are
 * shared between calls, so reset must run when switching videos to restart at page 1 with an empty
 * list.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.HttpInterceptors;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.FavoriteDao;
import com.iqiyi.acg.runtime.basemodules.HistoryDao;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.VideoDetailApi;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.RelatedVideosModel;
import com.iqiyi.acg.videocomponent.model.VideoDetailModel;
import com.iqiyi.dataloader.constants.CacheKeys;
import com.iqiyi.dataloader.providers.video.VideoDetailCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class VideoPageProvider extends AcgBaseMvpModulePresenter {
    /**
     * Package-private so that HistoryCheckOnSubscribe can pass it to the history lookup, along
     * with historyDatabase.
     */
    Context context;

    HistoryDao historyDatabase;
    private FavoriteDao favoriteDatabase;
    VideoDetailApi videoApi;

    /**
     * The next page to request. It starts at 1 and advances in onNext.
     */
    private int pageNum = 1;
    /**
     * Cleared when the server reports the end, when a page comes back empty, or when a request
     * fails. While it is false, loadRelatedVideos reports an error instead of making a request.
     */
    private boolean hasMore = true;
    private List<RelatedVideosBean> relatedVideos;
    private Disposable disposable;

    public VideoPageProvider(Context context) {
        super(context);
        this.context = context;
        if (historyDatabase == null) {
            historyDatabase = new HistoryDao(com.iqiyi.acg.biz.cartoon.database.DatabaseManager.getInstance().getDatabase());

        }
        if (favoriteDatabase == null) {
            favoriteDatabase = new FavoriteDao(com.iqiyi.acg.biz.cartoon.database.DatabaseManager.getInstance().getDatabase());
        }

        String baseUrl = com.iqiyi.acg.config.UrlConfig.getApiHost();
        // Every request URL is passed through AcgHttpUtil.processUrl with the application context
        // before it is sent.
        com.iqiyi.acg.api.HttpClientConfig httpClient = new com.iqiyi.acg.api.HttpClientConfig(HttpInterceptors.create(new HttpInterceptors.UrlProcessor() {
            @Override
            public String process(String s) {
                return AcgHttpUtil.processUrl(AppContextHolder.appContext, s);
            }
        }, true), 5L, 5L, 5L);
        videoApi = AcgApiFactory.createApi(VideoDetailApi.class, baseUrl, httpClient);
    }

    /**
     * Cancels any in-flight page request and restarts paging at page 1 with hasMore true. It also
     * installs a fresh empty list, so the next load does not append to the previous video's items.
     */
    public void reset() {
        RxUtils.dispose(disposable);
        disposable = null;
        hasMore = true;
        pageNum = 1;
        relatedVideos = new ArrayList<>();
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void loadRelatedVideos(final String qipuId, final VideoDetailCallback mVideoDetailCallBack) {
        if (!TextUtils.isEmpty(qipuId) && hasMore) {
            // Only one page request is active at a time, so any request still in flight is dropped
            // before the new one starts.
            RxUtils.dispose(disposable);
            Observable relatedObserver = Observable.create(new ObservableOnSubscribe<RelatedVideosModel>() {
                @Override
                public void subscribe(ObservableEmitter<RelatedVideosModel> emitter) throws Exception {
                    Response<VideoDetailModel<RelatedVideosModel>> response = null;
                    try {
                        // pageNum is read when the request is built, so it must not change between
                        // the start of a request and its onNext.
                        HashMap<String, String> map = getCommonRequestParam(context);
                        if (map != null) {
                            map.put("animeId", qipuId);
                            map.put("pageSize", String.valueOf(20));
                            map.put("pageNum", String.valueOf(pageNum));
                        }
                        response = videoApi.getRelatedVideos(map, qipuId).execute();
                    } catch (Exception e1) {
                        // Network errors are only logged. They leave response null, which the
                        // check below turns into onError.
                        LogUtils.log((Object) e1.getMessage());
                    }
                    // A page is accepted only for HTTP 200 with code "A00000", non-null data and a
                    // non-null related list. Anything else errors, which sets hasMore to false.
                    if (response != null && response.code() == 200
                            && response.body() != null
                            && TextUtils.equals(response.body().code, "A00000")
                            && response.body().data != null
                            && response.body().data.getRelated_animes() != null) {
                        emitter.onNext(response.body().data);
                    } else {
                        emitter.onError(new Throwable("数据异常~"));
                    }
                    emitter.onComplete();
                }
            });
            relatedObserver
                    .doOnNext(new Consumer<RelatedVideosModel>() {
                        @Override
                        public void accept(RelatedVideosModel relatedVideosModel) throws Exception {
                            // Caches each accepted page as JSON under RELATED_VIDEOS_PREFIX plus
                            // the id. This happens on the IO thread, before observeOn.
                            if (relatedVideosModel != null) {
                                AcgApiFactory.getCache().put(CacheKeys.RELATED_VIDEOS_PREFIX + qipuId, JsonUtils.toJson(relatedVideosModel));
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RelatedVideosModel>() {
                        @Override
                        public void onComplete() {
                            RxUtils.dispose(disposable);
                            disposable = null;
                        }

                        @Override
                        public void onError(Throwable e2) {
                            // Any failure stops paging until reset is called.
                            hasMore = false;
                            if (mVideoDetailCallBack != null) {
                                mVideoDetailCallBack.onRelatedVideosError(e2);
                            }
                            RxUtils.dispose(disposable);
                            disposable = null;
                        }

                        @Override
                        public void onNext(RelatedVideosModel relatedVideosModel) {
                            if (relatedVideos == null) {
                                relatedVideos = new ArrayList<>();
                            }
                            // Trace of a first call with pageNum 1, 20 items and is_end false:
                            // pageNum becomes 2, the list holds 20 items and hasMore stays true.
                            // An empty first page leaves pageNum at 1, but an empty later page
                            // still advances it.
                            hasMore = !relatedVideosModel.isIs_end() && relatedVideosModel.getRelated_animes().size() > 0;
                            if (relatedVideosModel.getRelated_animes().size() == 0) {
                                if (pageNum != 1) {
                                    pageNum++;
                                }
                            } else {
                                pageNum++;
                                relatedVideos.addAll(relatedVideosModel.getRelated_animes());
                            }

                            if (mVideoDetailCallBack != null) {
                                // The callback receives the whole accumulated list, not just the
                                // page that just arrived.
                                mVideoDetailCallBack.onRelatedVideosLoaded(relatedVideos);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }
                    });
        } else {
            // Reports synchronously on the caller's thread, so the callback must not be null on
            // this path.
            mVideoDetailCallBack.onRelatedVideosError(new Throwable("no more data"));
        }
    }


}

/*
 * Loads the data a comic preview screen needs and reports each result to a view callback that is
 * held only weakly. It fetches collection status, local reading history, the next episode id and
 * the preview bean. Each fetch builds an Rx stream and keeps its Disposable or Subscription in a
 * field, so a repeated call can be skipped or replaced and onRelease can cancel everything. The
 * two network fetches make blocking Retrofit calls inside Observable.create and check the
 * emitter's disposal once the request returns. saveReadProgress and toggleCollection only hand
 * data to other components through March requests and report nothing back to the view.
 */
package com.iqiyi.acg.comic.cpreview.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comic.CollectionChecker;
import com.iqiyi.acg.comic.cpreview.IPreviewCallback;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.discontinue.DiscontinueMonitor;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.FunInfoTipsCache;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;
import com.iqiyi.dataloader.utils.HistoryRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.Response;

public class ComicPreviewPresenter extends AcgBaseMvpModulePresenter<IPreviewCallback> {
    /**
     * Weak so the presenter does not keep the view alive. It is null when the constructor got a
     * null callback and after onRelease, so every delivery checks both the reference and what it
     * points to.
     */
    private WeakReference<IPreviewCallback> mPreviewCallbackRef;

    /**
     * Its calls are run with execute(), which blocks, so they are made only inside the
     * Observable.create bodies below.
     */
    private ComicApi mApiCartoonServer;

    /**
     * Reactive Streams handle from fetchHistory, used to request more items one at a time and to
     * cancel in onRelease.
     */
    private Subscription mHistorySubscription;

    private Disposable mToggleCollectStatusDisposable;
    private Disposable mGetCollectionStatus;

    /**
     * Besides allowing cancellation, these two handles act as in-flight guards: their fetch
     * methods return early while the stored handle is still live.
     */
    private Disposable fetchPreviewDisposable;
    private Disposable fetchNextEpisodeInfoDisposable;

    public ComicPreviewPresenter(Context context, IPreviewCallback pCallback) {
        super(context);
        mApiCartoonServer = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        if (pCallback != null) {
            mPreviewCallbackRef = new WeakReference<IPreviewCallback>(pCallback);
        }
    }

    private void cancelHistorySubscription() {
        if(mHistorySubscription != null) {
            mHistorySubscription.cancel();
        }
    }

    private void cancelUpdateCollectStatus() {
        if (mGetCollectionStatus != null && !mGetCollectionStatus.isDisposed()) {
            mGetCollectionStatus.dispose();
        }
    }

    /**
     * Builds request parameters on top of the common HTTP params. A null or empty comicId is sent
     * as "". The episodeId is added only when it is neither empty nor "-1", so ("12", "-1") yields
     * comicId=12 with no episodeId, and ("12", "88") adds episodeId=88.
     */
    private Map<String, String> generateParamsMap(String comicId, String episodeId) {
        Map<String, String> paramsMap = AcgHttpUtil.getCommonParams();
        if (TextUtils.isEmpty(comicId)) {
            comicId = "";
        }
        paramsMap.put("comicId", comicId);
        if (!"-1".equalsIgnoreCase(episodeId) && !TextUtils.isEmpty(episodeId)) {
            paramsMap.put("episodeId", episodeId);
        }
        return paramsMap;
    }

    public void fetchCollectionStatus(final String comicId) {
        if (TextUtils.isEmpty(comicId)) return;
        // Drops any earlier query first, so only the answer for the latest comicId reaches the
        // view.
        cancelUpdateCollectStatus();
        CollectionChecker.getInstance().queryCollected(mContext, comicId)
                .compose(RxUtils.<Boolean>asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetCollectionStatus = d;
                    }

                    @Override
                    public void onNext(Boolean isCollected) {
                        AcgLog2.verboseObject("get collection status : " + comicId + " " + isCollected);
                        if (mPreviewCallbackRef != null) {
                            IPreviewCallback iPreviewCallback = mPreviewCallbackRef.get();
                            if (iPreviewCallback != null) {
                                iPreviewCallback.onCollectionStatusFetched(isCollected);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once the stream ends, the stored handle is released, whether it ended by
                        // error or completion.
                        cancelDisposable(mGetCollectionStatus);
                    }

                    @Override
                    public void onComplete() {
                        cancelDisposable(mGetCollectionStatus);
                    }
                });
    }

    /**
     * Reads the local history for the current user and this comic, and turns its first entry into
     * a three-slot array: {chapterId, chapterTitle, image index as text}. With no history all
     * three slots are "". With readImageIndex 5, slot 2 is "5". Slot 1 holds whatever
     * saveReadProgress stored as currentChapterTitle, which is the episode order as text.
     */
    public void fetchHistory(final String comicId) {
        if(TextUtils.isEmpty(comicId)) return;
        HistoryRepository.getInstance().queryHistory(UserInfoModule.getUserId(), comicId)
                .map(new Function<List<AcgHistoryItemData>, String[]>() {
                    @Override
                    public String[] apply(List<AcgHistoryItemData> localHistories) {
                        String[] param = new String[3];
                        if(!CollectionUtils.isEmpty(localHistories)) {
                            param[0] = localHistories.get(0).currentChapterId;
                            param[1] = localHistories.get(0).currentChapterTitle;
                            param[2] = "" + localHistories.get(0).readImageIndex;
                        } else {
                            param[0] = "";
                            param[1] = "";
                            param[2] = "";
                        }
                        return param;
                    }
                }).compose(RxUtils.<String[]>asyncTransformer())
                .subscribe(new Subscriber<String[]>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        mHistorySubscription = s;
                        // A Reactive Streams Subscriber receives nothing until it requests, so one
                        // item is asked for up front.
                        s.request(1);
                    }

                    @Override
                    public void onNext(String[] values) {
                        // The next item is requested before delivering this one, so later
                        // emissions of the history query keep arriving one by one.
                        mHistorySubscription.request(1);
                        if (mPreviewCallbackRef != null) {
                            IPreviewCallback callback = mPreviewCallbackRef.get();
                            if (callback != null) {
                                callback.onHistoryFetched(values);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks the catalog for a two-entry batch starting at the current episode and reports the id of
     * the second entry as the next episode. Returns null at once for an empty comicId or the "-1"
     * episode sentinel. If a previous request is still live, it returns without calling back at
     * all.
     */
    public void fetchNextEpisodeInfo(final String comicId, final String curEpisodeId) {
        if (TextUtils.isEmpty(comicId) || "-1".equalsIgnoreCase(curEpisodeId)) {
            if (mPreviewCallbackRef != null) {
                IPreviewCallback iPreviewCallback = mPreviewCallbackRef.get();
                if (iPreviewCallback != null) {
                    iPreviewCallback.onNextEpisodeInfoFetched(null);
                }
            }
            return;
        }

        if (RxUtils.isNotDisposed(fetchNextEpisodeInfoDisposable)) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<EpisodeItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<EpisodeItem>> emitter) throws Exception {
                final Map<String, String> paramsMap = AcgHttpUtil.getCommonParams();
                paramsMap.put("comicId", comicId);
                paramsMap.put("episodeId", curEpisodeId);
                paramsMap.put("order", "2");
                // The size of two matters: onNext reads index 1 as the next episode, so a batch
                // holding only one entry yields null.
                paramsMap.put("size", "2");

                Response<ComicServerBean<CatalogBatchReadBean>> ret = null;
                try {
                    // A thrown exception leaves ret null, which falls through to the "no data"
                    // error below.
                    ret = mApiCartoonServer.batchReadCatalog(paramsMap).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // need to check is disposed after every long-time request
                if (emitter.isDisposed()) {
                    return;
                }
                // Every parsed body is passed to the discontinue monitor with its code and
                // message, whether or not it succeeded.
                if (ret != null && ret.body() != null) {
                    ComicServerBean<CatalogBatchReadBean> body = ret.body();
                    DiscontinueMonitor.getInstance().dispatchDiscontinued(comicId, body.code, body.msg);
                    // This endpoint counts "A00001" as success, while the preview endpoint below
                    // checks "A00000"; each stays tied to its own request.
                    if ("A00001".equals(body.code) && body.data != null
                            && !CollectionUtils.isEmpty(body.data.episodes)) {
                        final List<EpisodeItem> episodeItems = ((CatalogBatchReadBean) body.data).episodes;
                        if (!emitter.isDisposed() && !CollectionUtils.isEmpty(episodeItems)) {

                            //sign: if config in ret, reset comicId
                            if (ret.body().data != null && ((CatalogBatchReadBean) ret.body().data).tipInfo != null) {
                                ((CatalogBatchReadBean) ret.body().data).tipInfo.comicId = comicId;
                            }
                            FunInfoTipsCache.cacheTipInfo.put(comicId, ((CatalogBatchReadBean) ret.body().data).tipInfo);
                            // Broadcasts the whole catalog batch on the default EventBus before
                            // the episode list is emitted.
                            EventBus.getDefault().post(new ValueHolder(64, body.data));

                            emitter.onNext(episodeItems);
                            emitter.onComplete();
                            return;
                        }
                    }
                }
                // Any other outcome, such as a failed call, a wrong code or an empty list, becomes
                // an error that the observer turns into a null next-episode id.
                if (!emitter.isDisposed()) {
                    emitter.onError(new Exception("no data"));
                }
            }
        }).compose(RxUtils.<List<EpisodeItem>>asyncTransformer())
                .subscribe(new Observer<List<EpisodeItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        fetchNextEpisodeInfoDisposable = d;
                    }

                    @Override
                    public void onNext(List<EpisodeItem> episodeItems) {
                        if (mPreviewCallbackRef != null) {
                            IPreviewCallback iPreviewCallback = mPreviewCallbackRef.get();
                            if (iPreviewCallback != null) {
                                // For a batch [current, next] this reports next.episodeId. A
                                // one-entry batch or a null second entry reports null.
                                if (episodeItems != null && episodeItems.size() > 1 && episodeItems.get(1) != null) {
                                    iPreviewCallback.onNextEpisodeInfoFetched(episodeItems.get(1).episodeId);
                                } else {
                                    iPreviewCallback.onNextEpisodeInfoFetched(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable(e);
                        if (mPreviewCallbackRef != null) {
                            IPreviewCallback iPreviewCallback = mPreviewCallbackRef.get();
                            if (iPreviewCallback != null) {
                                iPreviewCallback.onNextEpisodeInfoFetched(null);
                            }
                        }
                        // Disposes the stored handle once the stream ends. The in-flight check at
                        // the start of the method reads this handle.
                        RxUtils.dispose(fetchNextEpisodeInfoDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(fetchNextEpisodeInfoDisposable);
                    }
                });
    }

    /**
     * Loads the preview bean for a comic and an optional episode, skipping empty ids and calls
     * made while an earlier fetch is still live. Success needs an HTTP success, a body, and the
     * code "A00000" in any letter case. Anything else reaches the view as
     * onFetchPreviewInfoFailed.
     */
    public void fetchPreviewInfo(final String comicId, final String episodeId) {
        if (TextUtils.isEmpty(comicId)) return;
        if (RxUtils.isNotDisposed(fetchPreviewDisposable)) return;

        Observable.create(new ObservableOnSubscribe<PreviewDataBean>() {
            @Override
            public void subscribe(ObservableEmitter<PreviewDataBean> emitter) throws Exception {
                Response<CartoonServerBean<PreviewDataBean>> ret = null;
                try {
                    ret = mApiCartoonServer.getPreviewData(generateParamsMap(comicId, episodeId)).execute();
                } catch (Throwable t) {
                    AcgLog2.verboseObject(t.getMessage());
                    ret = null;
                }
                // need to check is disposed after every long-time request
                if (emitter.isDisposed()) {
                    return;
                }
                if (ret != null && ret.body() != null) {
                    // The discontinue check runs for any body, before the success test.
                    DiscontinueMonitor.getInstance().dispatchDiscontinued(comicId, ret.body().code, ret.body().msg);
                }
                if (ret != null && ret.isSuccessful() && ret.body() != null
                        && "A00000".equalsIgnoreCase(ret.body().code)) {
                    emitter.onNext((PreviewDataBean) ret.body().data);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("fetch preview info error"));
                }
            }
        }).compose(RxUtils.<PreviewDataBean>asyncTransformer())
                .subscribe(new Observer<PreviewDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        fetchPreviewDisposable = d;
                    }

                    @Override
                    public void onNext(PreviewDataBean previewDataBean) {
                        if (mPreviewCallbackRef != null) {
                            IPreviewCallback iPreviewCallback = mPreviewCallbackRef.get();
                            if (iPreviewCallback != null) {
                                iPreviewCallback.onFetchPreviewInfoSuccess(previewDataBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mPreviewCallbackRef != null) {
                            IPreviewCallback iPreviewCallback = mPreviewCallbackRef.get();
                            if (iPreviewCallback != null) {
                                iPreviewCallback.onFetchPreviewInfoFailed(e);
                            }
                        }
                        // As in the next-episode fetch, the handle is disposed on termination so
                        // the guard lets the next call through.
                        RxUtils.dispose(fetchPreviewDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(fetchPreviewDisposable);
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(mToggleCollectStatusDisposable);
        RxUtils.dispose(fetchPreviewDisposable);
        RxUtils.dispose(fetchNextEpisodeInfoDisposable);
        cancelUpdateCollectStatus();
        cancelHistorySubscription();
        mPreviewCallbackRef = null;
    }

    /**
     * Builds a history record from the preview bean and the page the reader is on, then hands it
     * to the history component. It returns silently when the context, the bean or its comic is
     * null. Episode fields are left unset when the bean has no episode, and the same holds for the
     * latest-episode fields.
     */
    public void saveReadProgress(Context context, PreviewDataBean previewInfo, int page) {
        if (context == null || previewInfo == null || previewInfo.comic == null) return;

        AcgHistoryItemData data = new AcgHistoryItemData();
        data.userId = UserInfoModule.getUserId();
        data.comicId = previewInfo.comic.comicId;
        data.type = AcgBizType.COMIC;
        data.title = previewInfo.comic.title;
        data.coverUrl = previewInfo.comic.pic;
        data.author = previewInfo.comic.authorsName;
        data.episodesTotalCount = String.valueOf(previewInfo.comic.episodeCount);
        data.finishState = previewInfo.comic.serializeStatus;

        if (previewInfo.episode != null) {
            data.currentChapterId = previewInfo.episode.episodeId;
            // The episode order, not its title, goes into currentChapterTitle. fetchHistory later
            // returns this value in slot 1.
            data.currentChapterTitle = String.valueOf(previewInfo.episode.episodeOrder);
            // String concatenation turns a null title into the text "null" rather than leaving the
            // field null.
            data.chapterTitle = "" + previewInfo.episode.episodeTitle;
        }
        if (previewInfo.lastEpisode != null) {
            data.latestChapterId = previewInfo.lastEpisode.episodeId;
            data.latestChapterTitle = String.valueOf(previewInfo.lastEpisode.episodeOrder);
        }
        // The page is stored as readImageIndex, which fetchHistory reads back as slot 2.
        data.readImageIndex = page;

        // The record travels under the key "extra". What the component does with it is outside
        // this class.
        March.newRequest("AcgHistoryComponent", context, "ACTION_ADD_HISTORY")
                .extra("extra", data)
                .build()
                .run();
    }

    /**
     * Adds the common pingback parameters built from the presenter's context, then forwards
     * everything to the inherited pingback module.
     */
    public void sendBehaviorPingback(String pageName, String pageStayType, String block, String rseat, String extraParams) {
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext),
                pageName, pageStayType, block, rseat, extraParams);
    }

    /**
     * Adds or removes a collection entry through the collection component, on Schedulers.io(). Any
     * earlier toggle is disposed first. Adding sends the whole serializable item, while deleting
     * sends only its id as text. The stream never emits a value and only completes, so the view
     * gets no result from this method.
     */
    public void toggleCollection(final Context context, final AcgCollectionItemData collectionData, final boolean willBeCollected) {
        if(collectionData == null) return;
        RxUtils.dispose(mToggleCollectStatusDisposable);

        Observable.create(new ObservableOnSubscribe<Pair<Boolean, Boolean>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Boolean, Boolean>> emitter) throws Exception {
                Bundle bundle = new Bundle();
                if (willBeCollected) {
                    bundle.putSerializable("extra", collectionData);
                    March.newRequest("AcgCollectionComponent", mContext, "ACTION_ADD")
                            .setParams(bundle)
                            .build()
                            .run();
                } else {
                    // Concatenating with "" converts mId to its string form for putString.
                    bundle.putString("extra", "" + collectionData.mId);
                    March.newRequest("AcgCollectionComponent", context, "ACTION_DELETE")
                            .setParams(bundle)
                            .build()
                            .run();
                }

                // The March request has already run by this point, so disposal only skips the
                // completion signal and cannot undo the change.
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onComplete();
        }}).subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Pair<Boolean, Boolean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mToggleCollectStatusDisposable = d;
                        }

                        @Override
                        public void onNext(Pair<Boolean, Boolean> booleanBooleanPair) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            RxUtils.dispose(mToggleCollectStatusDisposable);
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(mToggleCollectStatusDisposable);
                        }
                    });


    }
}

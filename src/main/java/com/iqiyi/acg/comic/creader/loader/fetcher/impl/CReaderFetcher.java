/*
 * Supplies one comic episode's page data to the reader. The EpisodeItem passed in is served
 * directly when it is pay-gated or already has every page URL. Otherwise the server is asked up to
 * three times, the result is written to the DB handler, and any intact downloaded files replace
 * the remote picture URLs. Results fan out through this class's own FetchCallback methods to the
 * primary callback and then the optional extra callback. A live disposable marks a request in
 * flight, so fetch and loadIfReady do not start a second one; cancelled drops delivery, and
 * setCallback clears it.
 */
package com.iqiyi.acg.comic.creader.loader.fetcher.impl;

import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.acg.comic.cdownloader.ComicDownloadUtil;
import com.iqiyi.acg.comic.creader.core.base.FetchCallback;
import com.iqiyi.acg.comic.creader.loader.datahandler.CReaderDataHandlerFactory;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CReaderFetcher implements FetchCallback {

    private final String comicsId;
    private final String episodeId;
    private EpisodeItem episode;
    private FetchCallback callback;
    private FetchCallback extraCallback;

    private Disposable disposable;
    private boolean cancelled = false;

    private EpisodeItem fetchedItem; // 网络获取的

    public CReaderFetcher(EpisodeItem episodeItem) {
        if (episodeItem == null) {
            throw new RuntimeException("CReaderFetcher(EpisodeItem) : episode can not be null");
        }
        this.comicsId = episodeItem.comicsId;
        this.episodeId = episodeItem.episodeId;
        this.episode = episodeItem;
    }

    /**
     * Pay-gated episodes count as complete. Otherwise it counts pictures with a non-empty URL from
     * the start and stops at the first null or empty one; the episode is complete only if that
     * count equals pageCount. For example, pageCount 5 with URLs [a, b, null, d, e] counts 2 and
     * is incomplete.
     */
    private boolean isEpisodeComplete(EpisodeItem _episode) {
        if (_episode == null) {
            return false;
        }
        if (_episode.isNeedPay()) {
            return true;
        }
        int pageSize = 0;
        if (_episode.pictureItems != null) {
            for (PictureItem p : _episode.pictureItems) {
                if (p != null && !TextUtils.isEmpty(p.url)) {
                    pageSize++;
                    continue;
                }
                break;
            }
        }
        return pageSize == _episode.pageCount;
    }

    private void useLocalPictures(EpisodeItem episode) {
        if (episode == null || CollectionUtils.isEmpty(episode.pictureItems)) {
            return;
        }
        for (PictureItem pic : episode.pictureItems) {
            String localPath = ComicDownloadUtil.getEpisodeFilePath(AppContextHolder.appContext, comicsId, episodeId, pic.url);
            if (!TextUtils.isEmpty(localPath) && ComicDownloadUtil.isFileIntact(localPath)) {
                pic.url = "file://" + localPath;
            }
        }
    }

    private void fetchFromNetwork() {
        Observable.create((ObservableOnSubscribe<EpisodeItem>) (emitter) -> {
            // Try to get info up to 3 times
            EpisodeItem episodeItem = null;
            int times = 0;
            // Post-increment lets times 0, 1 and 2 pass, so there are at most three server calls;
            // the loop ends early once the data is complete, the network drops, or the
            // subscription is disposed.
            while (NetUtils.isNetworkAvailable(AppContextHolder.appContext) && !isEpisodeComplete(episodeItem) && times++ < 3) {
                if (emitter.isDisposed()) {
                    break;
                }
                episodeItem = CReaderDataHandlerFactory.getServerHandler()
                        .getData(comicsId, episodeId);
            }
            // Local pictures are swapped in before the completeness check; only URL emptiness
            // matters there, so the check gives the same result.
            if (episodeItem != null) {
                useLocalPictures(episodeItem);
            }
            if (isEpisodeComplete(episodeItem)) {
                emitter.onNext(episodeItem);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception("CReaderFetcher(" + comicsId + "_" + episodeId + ") fetchFailed"));
            }
        })
                .doOnNext((episode) -> {
                    // Runs before the observer sees the item, so the DB copy is written even when
                    // delivery is later dropped because cancelled is set.
                    CReaderDataHandlerFactory.getDBHandler().setData(comicsId, episodeId, episode);
                })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<EpisodeItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the disposable here is what makes the in-flight checks in fetch
                        // and loadIfReady see this request. onLoaded also hands over the current,
                        // incomplete episode at once, before the network result.
                        disposable = d;
                        CReaderFetcher.this.onLoaded(episode);
                    }

                    @Override
                    public void onNext(EpisodeItem value) {
                        // Kept even when cancelled. episode itself is not replaced, so a later
                        // fetch without setEpisode re-checks the old incomplete item and goes to
                        // the network again.
                        fetchedItem = value;
                        if (cancelled) {
                            return;
                        }
                        if (fetchedItem != null) {
                            onSuccess(fetchedItem);
                        } else {
                            onSuccess(episode);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing here lets a later fetch or loadIfReady start a new request
                        // instead of returning true as if one were in flight.
                        RxUtils.safeDispose(disposable);
                        if (cancelled) {
                            return;
                        }
                        CReaderFetcher.this.onFailed(0, "");
                    }

                    @Override
                    public void onComplete() {
                        // Clears the in-flight mark after success.
                        RxUtils.safeDispose(disposable);
                    }
                });
    }

    public void setExtraCallback(FetchCallback extraCallback) {
        this.extraCallback = extraCallback;
    }

    public void setEpisode(EpisodeItem episode) {
        this.episode = episode;
    }

    /**
     * Returns false when cancelled or when it had to start a network request. It returns true when
     * a request is already in flight or the local episode was delivered. Unlike fetch, it has no
     * main-thread check and does not apply local pictures.
     */
    public boolean loadIfReady() {
        if (cancelled) {
            return false;
        }
        if (RxUtils.isNotDisposed(disposable)) {
            // 只要获取为加载即表示拉去过
            return true;
        }
        if (isEpisodeComplete(episode)) { // 本地数据完整 -> 不需要请求数据
            RxUtils.safeDispose(disposable);
            onSuccess(episode);
            return true;
        }
        fetchFromNetwork();
        return false;
    }

    /**
     * A new callback resets cancelled so that it receives results.
     */
    public void setCallback(FetchCallback callback) {
        this.callback = callback;
        cancelled = false;
    }

    /**
     * Must run on the main thread. Returns true when it delivered local data, a request is already
     * in flight, or it started one. It returns false only when local data is complete but delivery
     * is cancelled. An incomplete episode still goes to the network when cancelled, but the
     * results are dropped.
     */
    public boolean fetch() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("CReaderFetcher.fetch() must be called in MainThread");
        }
        if (RxUtils.isNotDisposed(disposable)) {
            // 只要获取为加载即表示拉去过
            return true;
        }
        if (isEpisodeComplete(episode)) { // 本地数据完整 -> 不需要请求数据
            if (cancelled) {
                return false;
            }
            useLocalPictures(episode);
            onSuccess(episode);
            return true;
        }
        fetchFromNetwork();
        return true;
    }

    /**
     * Each notification goes to the primary callback first, then to the extra callback; either may
     * be null.
     */
    @Override
    public void onLoaded(EpisodeItem episodeItem) {
        if (callback != null) {
            callback.onLoaded(episodeItem);
        }
        if (extraCallback != null) {
            extraCallback.onLoaded(episodeItem);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
        if (extraCallback != null) {
            extraCallback.onFailed(code, msg);
        }
    }

    @Override
    public void onSuccess(EpisodeItem episodeItem) {
        if (callback != null) {
            callback.onSuccess(episodeItem);
        }
        if (extraCallback != null) {
            extraCallback.onSuccess(episodeItem);
        }
    }
}

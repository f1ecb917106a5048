/*
 * Preloads one comic's data in the background from a JSON parameter. preload parses the parameter,
 * rejects an empty comic id, and skips a comic that still has a detail, benefit or catalog request
 * outstanding. Otherwise it starts those three requests through one ComicProviderDelegate. Each
 * request stores its Disposable under the comic id in its own concurrent map when subscribed, and
 * removes it after its first item or an error, so the maps act as an in-flight registry. The
 * arrival of the catalog also starts an episode batch load from a chosen starting episode.
 */
package com.iqiyi.dataloader.preloader.loaders;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.preloader.beans.ComicParamBean;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.strategy.ComicRequestBuilder;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.dataloader.utils.HistoryRepository;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 漫画预加载实现类
 * 预加载：详情信息、价格&限时活动信息、目录及章节内容
 */

public class ComicPreLoader implements Preloader {
    private static final String TAG = ComicPreLoader.class.getSimpleName();

    /**
     * Holds an entry keyed by comic id only while that comic's detail request is outstanding.
     */
    Map<String, Disposable> detailDisposables = new ConcurrentHashMap<>();
    /**
     * Same role for catalog requests; the entry is released once the episode load has been
     * started.
     */
    Map<String, Disposable> catalogDisposables = new ConcurrentHashMap<>();
    /**
     * Same role for price and benefit requests.
     */
    Map<String, Disposable> benefitDisposables = new ConcurrentHashMap<>();
    private Context context;

    public ComicPreLoader(Context context) {
        this.context = context;
    }

    /**
     * Expects param to be a JSON object of ComicParamBean fields, for example
     * {"comicId":"123","initEpisodeId":"456"}.
     */
    private ComicParamBean parseParam(String param) {
        Gson gson = JsonUtils.compactGson;
        return gson.fromJson(param, ComicParamBean.class);
    }

    @Override
    public void preload(String param) {
        Log.v(TAG, "preload comic, the param is: " + param);
        final ComicParamBean bean = parseParam(param);
        // Invalid means the comic id is null or empty.
        if (!bean.isValid()) {
            Log.v(TAG, "preload comic, the preload parameter is invalid");
            return;
        }

        // The maps are filled in onSubscribe, so this check blocks a second preload of a comic
        // whose earlier requests have not yet finished or failed.
        if (detailDisposables.containsKey(bean.comicId)
                || catalogDisposables.containsKey(bean.comicId)
                || benefitDisposables.containsKey(bean.comicId)) {
            Log.v(TAG, "preload comic, the same preloader already exist");
            return;
        }

        // A single delegate, bound to this comic id, serves every request below.
        final ComicProviderDelegate providerDelegate = new ComicProviderDelegate(context, bean.comicId);
        // The detail value is only logged here; receiving it just ends the tracking of the
        // request.
        providerDelegate.getReaderDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ComicDetailNBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered on subscription, before any item, so the duplicate check sees
                        // the request at once.
                        detailDisposables.put(bean.comicId, disposable);
                    }

                    @Override
                    public void onNext(ComicDetailNBean comicDetailNBean) {
                        // The first item counts as completion: the subscription is disposed and
                        // the id is freed for a later preload.
                        Disposable d = detailDisposables.get(comicDetailNBean.comicId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload comic detail finished! the comic name is: " + comicDetailNBean.title);
                            d.dispose();
                            detailDisposables.remove(comicDetailNBean.comicId);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error also frees the id, so the comic can be preloaded again.
                        Disposable d = detailDisposables.get(bean.comicId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload comic detail onError! the comic id is: " + bean.comicId);
                            d.dispose();
                            detailDisposables.remove(bean.comicId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Follows the same register, then dispose and remove, pattern as the detail request.
        providerDelegate.getMonthlyBenefitPrice()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ComicPriceLimitTimeBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        benefitDisposables.put(bean.comicId, disposable);
                    }

                    @Override
                    public void onNext(ComicPriceLimitTimeBean comicPriceLimitTimeBean) {
                        Disposable d = benefitDisposables.get(bean.comicId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload comic benefit finished! the comic id is: " + bean.comicId);
                            d.dispose();
                            benefitDisposables.remove(bean.comicId);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Disposable d = benefitDisposables.get(bean.comicId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload comic benefit onError! the comic id is: " + bean.comicId);
                            d.dispose();
                            benefitDisposables.remove(bean.comicId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // A one-element array lets the anonymous subscriber write a value that the code below
        // reads, since captured locals must be effectively final.
        final String[] initEpisodeIdHolder = new String[1];
        // Only when no starting episode was given is the reading history for the logged-in user
        // and this comic queried.
        if (bean.initEpisodeId == null) {
            initEpisodeIdHolder[0] = "";
            HistoryRepository.getInstance().queryHistory(AppUserUtils.getLoginUserId(), bean.comicId)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<AcgHistoryItemData>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                        }

                        @Override
                        public void onNext(List<AcgHistoryItemData> acgHistoryItemData) {
                            // The chapter id of the first history record is taken, provided the
                            // list is non-empty and that record is non-null.
                            if (!CollectionUtils.isEmpty(acgHistoryItemData)) {
                                AcgHistoryItemData item = acgHistoryItemData.get(0);
                                if (item != null) {
                                    initEpisodeIdHolder[0] = item.currentChapterId;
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

        // Passes the holder's current value: null when initEpisodeId was supplied, otherwise "" or
        // a chapter id written by the history callback.
        providerDelegate.getCatalogByComicId(initEpisodeIdHolder[0])
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ComicCatalog>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered on subscription, like the other two requests.
                        catalogDisposables.put(bean.comicId, disposable);
                    }

                    @Override
                    public void onNext(final ComicCatalog comicCatalog) {
                        // An item that arrives after the entry was removed or disposed is ignored.
                        Disposable d = catalogDisposables.get(bean.comicId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }

                        // 未指定起始章节时，从目录的第一个章节开始预加载
                        final String episodeId = TextUtils.isEmpty(bean.initEpisodeId)
                                && comicCatalog != null
                                && !CollectionUtils.isEmpty(comicCatalog.episodeItemList)
                                && comicCatalog.episodeItemList.get(0) != null ? comicCatalog.episodeItemList.get(0).episodeId : bean.initEpisodeId;
                        // The starting episode is the catalog's first episode when initEpisodeId
                        // is empty and that first item exists, and initEpisodeId otherwise. For
                        // example, initEpisodeId null with episodes [e1, e2] gives "e1", and
                        // initEpisodeId "e5" gives "e5".
                        ComicRequestBuilder builder = ComicRequestBuilder.newBuilder();
                        builder.setType(3);
                        builder.setCacheToMemory(false);
                        LoadStrategy strategy = builder.build();
                        // This item carries only the starting episode id for the strategy-based
                        // fetch.
                        EpisodeItem item = new EpisodeItem();
                        item.episodeId = episodeId;
                        // Requested with a count of 10. The result is only logged, and this
                        // subscription is tracked in no map, so the duplicate check does not cover
                        // it.
                        providerDelegate.getEpisodeItemsByStrategy(strategy, item, 10)
                                .subscribe(new Observer<List<EpisodeItem>>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {

                                    }

                                    @Override
                                    public void onNext(List<EpisodeItem> itemList) {
                                        Log.v(TAG, "preload comic complete episodes finished! the comic name is: " + comicCatalog.comicTitle);
                                    }

                                    @Override
                                    public void onError(Throwable error) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        // The catalog entry is released right after the episode load starts,
                        // without waiting for it to finish.
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload comic catalog finished! the comic name is: " + comicCatalog.comicTitle);
                            d.dispose();
                            catalogDisposables.remove(bean.comicId);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error frees the comic id; no log is written on this path.
                        Disposable d = catalogDisposables.get(bean.comicId);
                        if (d != null && !d.isDisposed()) {
                            d.dispose();
                            catalogDisposables.remove(bean.comicId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


}

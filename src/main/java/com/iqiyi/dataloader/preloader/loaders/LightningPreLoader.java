/*
 * Preloads a lightning book's detail, catalog and related recommendations in parallel on io
 * threads, given a JSON parameter that names the book. Each of the three requests stores its
 * Disposable in a per-book concurrent map when subscribed, and removes it after its first item or
 * an error. preload refuses to start while any of the three maps still holds the id. When the
 * catalog arrives, it is passed to the delegate's preloadChapter before its entry is released.
 */
package com.iqiyi.dataloader.preloader.loaders;

import android.content.Context;
import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.preloader.beans.LightningParamBean;
import com.iqiyi.dataloader.providers.LightningProviderDeletgate;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LightningPreLoader implements Preloader {

    private static final String TAG = LightningPreLoader.class.getSimpleName();

    /**
     * Holds an entry keyed by book id only while that book's detail request is outstanding; the
     * two maps below do the same for catalog and recommendations.
     */
    Map<String, Disposable> detailDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> catalogDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> recommendDisposables = new ConcurrentHashMap<>();
    private Context context;

    public LightningPreLoader(Context context) {
        this.context = context;
    }

    /**
     * Gson maps by field name, so the JSON must use mBookId, for example {"mBookId":"42"}.
     */
    private LightningParamBean parseParam(String param) {
        return JsonUtils.compactGson.fromJson(param, LightningParamBean.class);
    }

    @Override
    public void preload(String param) {
        Log.v(TAG, "preload lightning, the param is: " + param);
        final LightningParamBean bean = parseParam(param);
        // A null or empty mBookId ends the preload here.
        if (!bean.isValid()) {
            Log.v(TAG, "preload lightning, the parameter is invalid");
            return;
        }

        // Copied into a final local so every callback can use it. The catalog callback's own
        // parameter named bean hides the outer one there.
        final String bookId = bean.mBookId;

        // The same book cannot be preloaded again until all three earlier requests have finished
        // or failed.
        if (detailDisposables.containsKey(bookId)
                || catalogDisposables.containsKey(bookId)
                || recommendDisposables.containsKey(bookId)) {
            Log.v(TAG, "preload lightning, the same preloader already exist");
            return;
        }
        // A new delegate is created per call and shared by the three requests below.
        final LightningProviderDeletgate providerDeletgate = new LightningProviderDeletgate(context);
        providerDeletgate.getBookDetail(bean.mBookId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BookDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registered on subscription, so a concurrent preload call sees it
                        // immediately.
                        detailDisposables.put(bookId, disposable);
                    }

                    @Override
                    public void onNext(BookDetailBean bookDetailBean) {
                        // The first item ends tracking: the subscription is disposed and the id is
                        // freed.
                        Disposable d = detailDisposables.get(bookId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload lightning detail finished! the lightning name is: " + bookDetailBean.name);
                            d.dispose();
                            detailDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error frees the id as well, so a later call can retry.
                        Disposable d = detailDisposables.get(bookId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload lightning detail onError!");
                            d.dispose();
                            detailDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        providerDeletgate.getCatalog(bean.mBookId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<CatalogBean>() {
                    @Override
                    public void onSubscribe(final Disposable disposable) {
                        catalogDisposables.put(bookId, disposable);
                    }

                    @Override
                    public void onNext(final CatalogBean bean) {
                        // The callback's parameter bean is the CatalogBean, so the book id comes
                        // from the captured bookId.
                        Disposable d = catalogDisposables.get(bookId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload lightning catalog finished!");
                            // The chapter preload is called before the entry is removed, so the
                            // book stays blocked for new preloads until this call returns.
                            providerDeletgate.preloadChapter(bookId, bean);
                            d.dispose();
                            catalogDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Disposable d = catalogDisposables.get(bookId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload lightning catalog onError!");
                            d.dispose();
                            catalogDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // The recommendation list is not used beyond releasing the entry.
        providerDeletgate.getRelatedRecommend(bean.mBookId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<RelatedRecommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        recommendDisposables.put(bookId, disposable);
                    }

                    @Override
                    public void onNext(List<RelatedRecommendBean> lightningRecommendBeans) {
                        Disposable d = recommendDisposables.get(bookId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload lightning recommend finished! the book is: " + bookId);
                            d.dispose();
                            recommendDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The error path mirrors the success path: it disposes the subscription
                        // and frees the id.
                        Disposable d = recommendDisposables.get(bookId);
                        if (d != null && !d.isDisposed()) {
                            Log.v(TAG, "preload lightning recommend finished! the book is: " + bookId);
                            d.dispose();
                            recommendDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}

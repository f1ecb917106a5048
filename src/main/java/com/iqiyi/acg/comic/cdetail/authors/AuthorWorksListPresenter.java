/*
 * Fetches an author's works for a comic id in pages of 20 and hands each result to an
 * AuthorWorksView on the main thread. loadFirstPage and loadMore both build their request with
 * requestPage, which runs a blocking Retrofit call, retries once after a timeout and checks the
 * server envelope before emitting data. Both share one Disposable, so starting either request
 * cancels the one in flight, and dispose cancels it as well. The fields page and lastBean carry
 * paging state between calls: page is the last page loaded, and lastBean tells whether the server
 * marked the end.
 */
package com.iqiyi.acg.comic.cdetail.authors;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.acg.biz.cartoon.model.AuthorWorksBean;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.utils.AppUserUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InterruptedIOException;
import java.util.ArrayList;

import retrofit2.Response;

public class AuthorWorksListPresenter {
    private AuthorWorksView view;
    private AuthorWorksBean lastBean;
    private ComicApi api;
    private Disposable disposable;
    /**
     * Number of the last page delivered; the first page is 1, and loadMore asks for page + 1.
     */
    private int page = 1;
    private String comicId;

    public AuthorWorksListPresenter(AuthorWorksView view, String comicId) {
        this.view = view;
        api = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        this.comicId = comicId;
    }

    public void loadMore() {
        // Once the last received page is marked as the end, no request is made; the view gets an
        // empty page with isEnd set, so its end flag stays true.
        if (lastBean != null && lastBean.isEnd) {
            if (view != null) { // 返回空bean
                AuthorWorksBean bean = new AuthorWorksBean();
                bean.isEnd = true;
                bean.comics = new ArrayList<>();
                view.onNextPageLoaded(bean);
            }
            return;
        }
        RxUtils.dispose(disposable);
        requestPage(page + 1).subscribe(new Observer<AuthorWorksBean>() {
            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showLoadMoreError(NetUtils.isConnected(AppGlobals.appContext));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(AuthorWorksBean bean) {
                if (view != null) {
                    view.onNextPageLoaded(bean);
                    lastBean = bean;
                    // page advances only after a page arrives, so a failed request for page 3 is
                    // asked for again as page 3 next time.
                    page++;
                }
            }
        });
    }

    public void dispose() {
        RxUtils.dispose(disposable);
    }

    public void loadFirstPage() {
        RxUtils.dispose(disposable);
        // Resetting page makes a retry after an error start paging from page one; lastBean is
        // replaced when the new first page arrives.
        page = 1;
        requestPage(1).subscribe(new Observer<AuthorWorksBean>() {
            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.showLoadError(NetUtils.isConnected(AppGlobals.appContext));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(AuthorWorksBean bean) {
                if (view != null) {
                    view.onFirstPageLoaded(bean);
                    lastBean = bean;
                }
            }
        });

    }

    private Observable<AuthorWorksBean> requestPage(final int page) {
        // The call runs on the IO scheduler because execute blocks, and results reach the
        // observers on the Android main thread, so view callbacks can touch the UI.
        return Observable.create(new ObservableOnSubscribe<AuthorWorksBean>() {
            @Override
            public void subscribe(ObservableEmitter<AuthorWorksBean> emitter) throws Exception {
                Response<CartoonServerBean<AuthorWorksBean>> response = null;
                try {
                    // Page size is fixed at 20 and the user headers are sent with each request.
                    response = api.getAuthorWorks(AppUserUtils.getHeaders(), comicId, 20, page).execute();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // 超时则等待一秒后重试一次
                    if (e instanceof InterruptedIOException) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            response = api.getAuthorWorks(AppUserUtils.getHeaders(), comicId, 20, page).execute();
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                            emitter.onError(new Exception("get comics Failed"));
                        }
                    } else {
                        emitter.onError(new Exception("get comics Failed"));
                    }
                }

                // If the subscriber was disposed during the call, nothing is emitted; otherwise
                // success needs HTTP 200, a body, the body code "A00001" and non-null data, and
                // anything else, including a null response after a failed call, ends in onError.
                if (emitter.isDisposed()) {
                    return;

                } else if (response != null && response.code() == 200 &&
                        response.body() != null && TextUtils.equals(response.body().code, "A00001") && response.body().data != null) {
                        emitter.onNext(response.body().data);
                } else {
                    emitter.onError(new Exception("get comics Failed"));
                    return;
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

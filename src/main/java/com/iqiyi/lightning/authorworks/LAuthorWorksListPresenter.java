/*
 * Loads an author's works list page by page from the lightning server and reports the results to a
 * LAuthorWorksListView. init fetches page 1 and reports through onRefresh or onRefreshFailed.
 * nextPage fetches the page after currentPage and reports through onLoadMore or onLoadMoreFailed.
 * Both first dispose any request still in flight, so only the latest call reaches the view.
 * Requests run on an IO thread, and results arrive on the main thread.
 */
package com.iqiyi.lightning.authorworks;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.lightning.model.ILightningServer;
import com.iqiyi.lightning.model.LRankListBean;
import com.iqiyi.dataloader.utils.lightning.BookUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class LAuthorWorksListPresenter {
    private LAuthorWorksListView mMoreComicListView;
    private ILightningServer mILightningServer;
    /**
     * Last page loaded successfully; init resets it to 1, and nextPage advances it only when a
     * page arrives.
     */
    private int currentPage = 1;
    private String resourceId;

    /**
     * Subscription of the latest request, replaced in onSubscribe and disposed by init, nextPage
     * and onDestroy.
     */
    private Disposable mDisposable;

    public LAuthorWorksListPresenter(LAuthorWorksListView view, String resourceId) {
        this.mMoreComicListView = view;
        mILightningServer = AcgApiFactory.getServerApi(ILightningServer.class, URLConstants.URL_LIGHTNING());
        this.resourceId = resourceId;
    }

    public void init() {
        RxUtils.dispose(mDisposable);
        currentPage = 1;
        makeRequestObservable(currentPage).subscribe(new Observer<LRankListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(LRankListBean response) {
                if (mMoreComicListView != null) {
                    mMoreComicListView.onRefresh(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mMoreComicListView != null) {
                    // Failure callbacks pass whether the device is currently connected.
                    mMoreComicListView.onRefreshFailed(NetUtils.isConnected(AppConstants.mAppContext));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void nextPage() {
        RxUtils.dispose(mDisposable);
        makeRequestObservable(currentPage + 1).subscribe(new Observer<LRankListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(LRankListBean response) {
                if (mMoreComicListView != null) {
                    mMoreComicListView.onLoadMore(response);
                    // The counter advances only while the view is attached. For example, from
                    // currentPage 2 the request asks for page 3, and on success currentPage
                    // becomes 3.
                    currentPage++;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mMoreComicListView != null) {
                    mMoreComicListView.onLoadMoreFailed(NetUtils.isConnected(AppConstants.mAppContext));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private Observable<LRankListBean> makeRequestObservable(int page) {
        // The network call is executed synchronously inside the emitter, which runs on the IO
        // scheduler set below.
        return Observable.<LRankListBean>create(emitter -> {
            Response<LRankListBean> response = null;
            Map<String, String> params = new HashMap<>();
            params.put("bookId", resourceId);
            params.put("platform", "Android");
            params.put("page", String.valueOf(page));
            // Common request params are added last, so any of them with the same key replaces
            // these values.
            params.put("size", "20");
            params.putAll(BookUtil.getCommonRequestParam());
            try {
                response = mILightningServer.getAuthorWorkList(params).execute();
            } catch (Throwable t) {
                t.printStackTrace();
                // Execution continues after onError; onError disposed the emitter, so the
                // isDisposed check below returns.
                emitter.onError(new Exception("get comics Failed"));
            }

            // Also returns when the subscriber disposed during the blocking call, so no event
            // reaches a disposed observer.
            if (emitter.isDisposed()) {
                return;
            }
            // A non-200 status or an empty body is reported as a failure to the view.
            if (response != null && response.code() == 200 && response.body() != null) {
                emitter.onNext(response.body());
                emitter.onComplete();
            } else {
                emitter.onError(new Exception("get comics Failed"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void onDestroy() {
        // Disposes only the pending request; the view reference is still held.
        RxUtils.dispose(mDisposable);
    }
}

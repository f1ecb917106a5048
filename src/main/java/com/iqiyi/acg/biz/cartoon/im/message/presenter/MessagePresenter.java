package com.iqiyi.acg.biz.cartoon.im.message.presenter;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.im.message.MessageView;
import com.iqiyi.acg.biz.cartoon.model.MyMessageBean;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads a message list for its {@link MessageView}: the first page on refresh, the next one on
 * loadMore (20 a page). An answer without the success code ("A00000") or without data fails the
 * first page; a next page that fails only stays loadable. A new request cancels the one before;
 * nothing reaches the view after {@link #onDestory()}.
 */
public abstract class MessagePresenter {

    private static final int PAGE_SIZE = 20;

    protected final MessageApi mApi;
    private MessageView mView;
    private Disposable mDisposable;
    private int mPage = 1;

    public MessagePresenter(MessageView view) {
        mView = view;
        mApi = AcgApiFactory.createService(MessageApi.class, ServerConfig.getBaseUrl());
    }

    /** The request of one page of this presenter's messages. */
    protected abstract Call<ComicServerBean<MyMessageBean>> request(Map<String, String> params);

    public void refreshData() {
        load(1);
    }

    public void loadMore() {
        load(mPage + 1);
    }

    private void load(final int page) {
        RxUtils.dispose(mDisposable);
        final Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        mDisposable = Observable.fromCallable(() -> request(params).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> answer(page, response), e -> answer(page, null));
    }

    private void answer(int page, Response<ComicServerBean<MyMessageBean>> response) {
        if (mView == null) {
            return;
        }
        ComicServerBean<MyMessageBean> bean = response == null ? null : response.body();
        boolean ok = response != null && response.isSuccessful() && bean != null
                && "A00000".equals(bean.code) && bean.data != null;
        if (page == 1) {
            if (ok) {
                mPage = 1;
                mView.onLoaded(bean.data);
            } else {
                mView.showLoadFailed();
            }
        } else if (ok) {
            mPage = page;
            mView.onMoreLoaded(bean.data);
        } else {
            mView.onLoadMoreEmpty();
        }
    }

    /** Sends how long the page was shown (nanoseconds). */
    public void reportStayTime(String rpage, long nanoTime) {
        PingbackSender.sendPageShowTime(nanoTime, rpage);
    }

    public void onDestory() {
        RxUtils.dispose(mDisposable);
        mView = null;
    }
}

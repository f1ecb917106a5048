package com.iqiyi.acg.biz.cartoon.detail.presenter;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.comment.callback.CommentListCallback;
import com.iqiyi.acg.biz.cartoon.utils.CommentApiModels;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Response;

/**
 * Loads a comic circle's comments a page at a time for a {@link CommentListCallback}; a request
 * without a success answer ("A00000") comes back as a failed page. Comments the comment screens
 * post or update (CommentListEvent) reach the callback too. A new request cancels the one before.
 */
public class CommentPresenter {

    private static final String PAGE_SIZE = "20";

    private CommentListCallback mCallback;
    private final CommentListApi mApi;
    private Disposable mDisposable;

    public CommentPresenter(CommentListCallback callback) {
        mCallback = callback;
        mApi = AcgApiFactory.createService(CommentListApi.class, ServerConfig.getBaseUrl());
        EventBus.getDefault().register(this);
    }

    /** Null cursors ask the first page. */
    public void requestComments(final String comicId, final String circleId, String lastCommentId, String snsTime) {
        RxUtils.dispose(mDisposable);
        final Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("comicId", comicId == null ? "" : comicId);
        params.put("circleId", circleId == null ? "" : circleId);
        params.put("pageSize", PAGE_SIZE);
        if (lastCommentId != null) {
            params.put("lastCommentId", lastCommentId);
        }
        if (snsTime != null) {
            params.put("snsTime", snsTime);
        }
        Observable.fromCallable(() -> mApi.getCommentList(params).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ComicServerBean<CommentApiModels.CommentListPage>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Response<ComicServerBean<CommentApiModels.CommentListPage>> response) {
                        ComicServerBean<CommentApiModels.CommentListPage> bean = response.body();
                        if (response.isSuccessful() && bean != null && "A00000".equals(bean.code) && bean.data != null) {
                            deliver(new CommentApiModels.CommentListData(bean.data.comments, comicId, circleId,
                                    false, false, bean.data.hasMore, false));
                        } else {
                            deliver(failed(comicId, circleId));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        deliver(failed(comicId, circleId));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListEvent(CommentEvents.CommentListEvent event) {
        deliver(event);
    }

    public void onDestroy() {
        RxUtils.dispose(mDisposable);
        EventBus.getDefault().unregister(this);
        mCallback = null;
    }

    private static CommentApiModels.CommentListData failed(String comicId, String circleId) {
        return new CommentApiModels.CommentListData(null, comicId, circleId, true, false, false, false);
    }

    private void deliver(CommentApiModels.CommentListData data) {
        if (mCallback != null) {
            mCallback.onCommentListLoaded(data);
        }
    }
}

package com.iqiyi.acg.biz.cartoon.comment.presenter;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Sends a comment detail's menu actions (top, recommend, delete) and answers them to its
 * {@link CommentActionCallback}: an answer without the success code ("A00000") is a failure.
 * Nothing reaches the callback after {@link #onDestroy()}.
 */
public class CommentPresenter {

    private CommentActionCallback mCallback;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public CommentPresenter(CommentActionCallback callback) {
        mCallback = callback;
    }

    /** top is "1" to put the comment on top, "0" to take it down. */
    public void setTop(String circleId, String commentId, String top) {
        final Map<String, String> params = params(circleId, commentId);
        params.put("top", top);
        send(() -> actionApi().setTop(params).execute(), ok -> {
            if (ok) {
                mCallback.onTopResult();
            } else {
                mCallback.onTopFailed();
            }
        });
    }

    public void setRecommend(String circleId, String commentId, boolean recommend) {
        final Map<String, String> params = params(circleId, commentId);
        params.put("recommend", recommend ? "1" : "0");
        send(() -> actionApi().setRecommend(params).execute(), ok -> {
            if (ok) {
                mCallback.onRecommendResult();
            } else {
                mCallback.onRecommendFailed();
            }
        });
    }

    public void deleteComment(String circleId, String commentId) {
        final Map<String, String> params = params(circleId, commentId);
        params.put("userId", UserInfoModule.getUserId());
        send(() -> AcgApiFactory.createService(CommentFeedService.class, ServerConfig.getBaseUrl())
                .removeComment(params).execute(), ok -> {
            if (ok) {
                mCallback.onDeleteSucceeded();
            } else {
                mCallback.onDeleteFailed();
            }
        });
    }

    public void onDestroy() {
        mDisposables.clear();
        mCallback = null;
    }

    private static CommentActionApi actionApi() {
        return AcgApiFactory.createService(CommentActionApi.class, ServerConfig.getBaseUrl());
    }

    private static Map<String, String> params(String circleId, String commentId) {
        Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("circleId", circleId == null ? "" : circleId);
        params.put("commentId", commentId == null ? "" : commentId);
        return params;
    }

    private void send(Callable<? extends Response<? extends ComicServerBean<?>>> request, final Consumer<Boolean> answer) {
        mDisposables.add(Observable.fromCallable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ComicServerBean<?> bean = response.body();
                    if (mCallback != null) {
                        answer.accept(response.isSuccessful() && bean != null && "A00000".equals(bean.code));
                    }
                }, e -> {
                    if (mCallback != null) {
                        answer.accept(false);
                    }
                }));
    }
}

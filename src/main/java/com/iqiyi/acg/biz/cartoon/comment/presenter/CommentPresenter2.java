package com.iqiyi.acg.biz.cartoon.comment.presenter;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.CommentDetail;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.CommentReplyDetail;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Loads a circle comment's detail and its reply pages, and sends its replies, for a
 * {@link CommentReplyListener}. A request without answer is a network error; an answer without
 * the success code ("A00000") a server error with its message. Nothing reaches the listener after
 * {@link #onDestroy()}.
 */
public class CommentPresenter2 {

    private static final String PAGE_SIZE = "20";
    private static final String SUCCESS = "A00000";

    private CommentReplyListener mListener;
    private final CommentReplyApi mApi;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public CommentPresenter2(CommentReplyListener listener) {
        mListener = listener;
        mApi = AcgApiFactory.createService(CommentReplyApi.class, ServerConfig.getBaseUrl());
    }

    public void loadCommentDetail(String circleId, String commentId) {
        final Map<String, String> params = params(circleId, commentId);
        mDisposables.add(Observable.fromCallable(() -> mApi.getCommentDetail(params).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mListener == null) {
                        return;
                    }
                    ComicServerBean<CommentDetail> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        mListener.onCommentDetailLoaded(new CommentEvents.CommentDetailEvent(true, false, null, null));
                    } else if (!SUCCESS.equals(bean.code)) {
                        mListener.onCommentDetailLoaded(new CommentEvents.CommentDetailEvent(false, true, bean.msg, null));
                    } else {
                        mListener.onCommentDetailLoaded(new CommentEvents.CommentDetailEvent(false, false, null, bean.data));
                    }
                }, e -> {
                    if (mListener != null) {
                        mListener.onCommentDetailLoaded(new CommentEvents.CommentDetailEvent(true, false, null, null));
                    }
                }));
    }

    /** A null lastReplyId with page 1 asks the first page. */
    public void loadReplyList(String circleId, String commentId, String lastReplyId, final int page) {
        loadReplies(circleId, commentId, lastReplyId, page, null, null);
    }

    /**
     * A page of one kind of replies ("hot": the hot replies), rpid the last one listed; a null
     * type or rpid is not sent.
     */
    public void loadReplies(String circleId, String commentId, String lastReplyId, final int page, String type, String rpid) {
        final Map<String, String> params = params(circleId, commentId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", PAGE_SIZE);
        if (lastReplyId != null) {
            params.put("lastReplyId", lastReplyId);
        }
        if (type != null) {
            params.put("type", type);
        }
        if (rpid != null) {
            params.put("rpid", rpid);
        }
        mDisposables.add(Observable.fromCallable(() -> mApi.getReplies(params).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mListener == null) {
                        return;
                    }
                    ComicServerBean<CommentReplyApi.ReplyPage> bean = response.body();
                    if (!response.isSuccessful() || bean == null) {
                        mListener.onReplyListLoaded(new CommentEvents.ReplyListEvent(true, false, null));
                    } else if (!SUCCESS.equals(bean.code) || bean.data == null) {
                        mListener.onReplyListLoaded(new CommentEvents.ReplyListEvent(false, true, bean.msg));
                    } else {
                        CommentReplyApi.ReplyPage data = bean.data;
                        mListener.onReplyListLoaded(new CommentEvents.ReplyListEvent(page == 1, data.hasMore,
                                data.replies == null ? new java.util.ArrayList<CommentReplyDetail>() : data.replies,
                                data.hotReplies, data.total, data.hotTotal));
                    }
                }, e -> {
                    if (mListener != null) {
                        mListener.onReplyListLoaded(new CommentEvents.ReplyListEvent(true, false, null));
                    }
                }));
    }

    /** replyToId is the reply answered, or null for a reply to the comment itself. */
    public void sendReply(String circleId, String commentId, final String replyToId, String content, final String localId) {
        final Map<String, String> params = params(circleId, commentId);
        final Map<String, String> fields = new HashMap<>();
        fields.put("content", content == null ? "" : content);
        if (replyToId != null) {
            fields.put("replyId", replyToId);
        }
        mDisposables.add(Observable.fromCallable(() -> mApi.sendReply(params, fields).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mListener == null) {
                        return;
                    }
                    ComicServerBean<CommentReplyDetail> bean = response.body();
                    boolean ok = response.isSuccessful() && bean != null && SUCCESS.equals(bean.code) && bean.data != null;
                    mListener.onReplyUpdated(new CommentEvents.ReplyUpdatedEvent(!ok, localId, replyToId, ok ? bean.data : null));
                }, e -> {
                    if (mListener != null) {
                        mListener.onReplyUpdated(new CommentEvents.ReplyUpdatedEvent(true, localId, replyToId, null));
                    }
                }));
    }

    public void deleteReply(String circleId, String commentId, String replyId) {
        final Map<String, String> params = params(circleId, commentId);
        params.put("replyId", replyId == null ? "" : replyId);
        mDisposables.add(Observable.fromCallable(() -> mApi.deleteReply(params).execute())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> { }, e -> { }));
    }

    public void onDestroy() {
        mDisposables.clear();
        mListener = null;
    }

    private static Map<String, String> params(String circleId, String commentId) {
        Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("circleId", circleId == null ? "" : circleId);
        params.put("commentId", commentId == null ? "" : commentId);
        return params;
    }
}

package com.iqiyi.acg.videocomponent.presenter;

import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;

import io.reactivex.functions.Function;

/**
 * Stateless, so the single shared instance can be reused across streams.
 */
public final class FlatCommentListMapper implements Function<FlatAllCommentListBean, FlatAllCommentListBean> {

    public static final FlatCommentListMapper INSTANCE = new FlatCommentListMapper();

    private FlatCommentListMapper() {}

    @Override
    public final FlatAllCommentListBean apply(FlatAllCommentListBean rawBean) throws Exception {
        // Marks the comments whose replies are all loaded, in place, and passes the same instance on.
        VerticalVideoCommentPresenter.markChildEnd(rawBean);
        return rawBean;
    }
}

package com.iqiyi.acg.biz.cartoon.comment.presenter;

/**
 * The answers to a comment detail's menu actions: top, recommend and delete.
 */
public interface CommentActionCallback {

    void onTopResult();

    void onTopFailed();

    void onRecommendResult();

    void onRecommendFailed();

    void onDeleteSucceeded();

    void onDeleteFailed();
}

package com.iqiyi.acg.biz.cartoon.controller;

import com.iqiyi.acg.biz.cartoon.api.CommentLikeApi;

/**
 * The like of a circle comment and its taking back, as the comment lists send them.
 */
public class CommentController {

    public static void likeComment(String circleId, String commentId) {
        CommentLikeApi.likeComment(circleId, commentId);
    }

    public static void cancelLikeComment(String circleId, String commentId) {
        CommentLikeApi.cancelLikeComment(circleId, commentId);
    }
}

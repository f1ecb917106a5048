package com.iqiyi.acg.biz.cartoon.comment.presenter;

import com.iqiyi.acg.biz.cartoon.utils.CommentEvents;

/**
 * Gets a comment detail, its reply pages and the answers to its replies' posts.
 */
public interface CommentReplyListener {

    void onCommentDetailLoaded(CommentEvents.CommentDetailEvent event);

    void onReplyListLoaded(CommentEvents.ReplyListEvent event);

    void onReplyUpdated(CommentEvents.ReplyUpdatedEvent event);
}

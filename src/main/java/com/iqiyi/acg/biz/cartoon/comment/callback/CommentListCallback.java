package com.iqiyi.acg.biz.cartoon.comment.callback;

import com.iqiyi.acg.biz.cartoon.utils.CommentApiModels;

/**
 * Gets the pages of a comic circle's comments, and the failures of their requests.
 */
public interface CommentListCallback {

    void onCommentListLoaded(CommentApiModels.CommentListData commentListData);
}

package com.iqiyi.commonwidget.comment;

/**
 * A page that loads more of the hot comments when their "more" row is tapped.
 */
public interface HotCommentLoadMoreListener {
    void onHotCommentLoadMoreClick();
}

package com.iqiyi.acg.commentcomponent.listener;

/**
 * Held by WofulCommentsView: keeps whether the comment list was expanded to all of its comments.
 */
public interface CommentsExpandListener {
    boolean isShowAllComments();

    void setShowAllComments(boolean showAll);
}

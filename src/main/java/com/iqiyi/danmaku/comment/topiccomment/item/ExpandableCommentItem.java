package com.iqiyi.danmaku.comment.topiccomment.item;

import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.LikeStateViewModel;

import java.util.List;

/**
 * The row under a topic comment that expands its replies, loads more of them or collapses them.
 * It is the float panel's reply loader row (CommentAdapterDelegateReplyLoader draws it): expand is
 * its negative state, load more its positive state, collapse its neutral state, and loading its
 * selected flag.
 */
public class ExpandableCommentItem extends LikeStateViewModel {
    /** How many replies show above this row. */
    private int shownCount;

    public void showExpand() {
        setNegative();
    }

    public void showLoadMore() {
        setPositive();
    }

    public void showCollapse() {
        setNeutral();
    }

    public boolean isLoadMoreState() {
        return isPositive();
    }

    public void setLoading(boolean loading) {
        setSelected(loading);
    }

    public int getShownCount() {
        return shownCount;
    }

    public void setShownCount(int shownCount) {
        this.shownCount = shownCount;
    }

    /** The last reply loaded under the comment (the cursor of the next page), or null. */
    public Comment getLastReply() {
        List<Comment> replies = comment == null ? null : comment.getSubComments();
        if (replies == null || replies.isEmpty()) {
            return null;
        }
        return replies.get(replies.size() - 1);
    }
}

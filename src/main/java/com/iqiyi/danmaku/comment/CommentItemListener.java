package com.iqiyi.danmaku.comment;

import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel;

/**
 * Callbacks from comment list rows. adapterPosition is the row's position in the adapter.
 */
public interface CommentItemListener {

    boolean isEnabled();

    void onIconToggle(CommentViewModel commentViewModel, int adapterPosition);

    void onExpandToggle(CommentViewModel commentViewModel, int adapterPosition);

    void onReply(CommentViewModel commentViewModel, int adapterPosition);

    void onReport(CommentViewModel commentViewModel, int adapterPosition);

    void onShare(CommentViewModel commentViewModel, int adapterPosition);

    void onDelete(CommentViewModel commentViewModel, int adapterPosition);

    void onTagAction(String name);

    void onItemClick(CommentViewModel commentViewModel, int adapterPosition);

    void onUserClick(CommentViewModel commentViewModel, int adapterPosition);

    void onLike(CommentViewModel result, int position);

    boolean onItemLongClick(CommentViewModel commentViewModel, int adapterPosition, boolean fromContent);

    boolean onUserLongClick(CommentViewModel commentViewModel, int adapterPosition, boolean fromContent);

    /**
     * GrowthView calls this on a medal tap with the user UID and the medal code.
     */
    void onUserAction(String uid, String code);

    /**
     * GrowthView calls this on a title tap with the title code.
     */
    void onTextAction(String code);

    void onRefresh();

    void onLoadMore();

    void onRetry();
}

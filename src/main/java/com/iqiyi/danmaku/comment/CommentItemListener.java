package com.iqiyi.danmaku.comment;

import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

/**
 * Callbacks from comment list rows. adapterPosition is the row's position in the adapter.
 */
public interface CommentItemListener {

    boolean isEnabled();

    void onIconToggle(CommentViewModel2 commentViewModel, int adapterPosition);

    void onExpandToggle(CommentViewModel2 commentViewModel, int adapterPosition);

    void onReply(CommentViewModel2 commentViewModel, int adapterPosition);

    void onReport(CommentViewModel2 commentViewModel, int adapterPosition);

    void onShare(CommentViewModel2 commentViewModel, int adapterPosition);

    void onDelete(CommentViewModel2 commentViewModel, int adapterPosition);

    void onTagAction(String name);

    void onItemClick(CommentViewModel2 commentViewModel, int adapterPosition);

    void onUserClick(CommentViewModel2 commentViewModel, int adapterPosition);

    void onLike(CommentViewModel2 result, int position);

    /**
     * A reply row of the topic comments was bound (it shows).
     */
    default void onReplyShow(CommentViewModel2 commentViewModel) {
    }

    boolean onItemLongClick(CommentViewModel2 commentViewModel, int adapterPosition, boolean fromContent);

    boolean onUserLongClick(CommentViewModel2 commentViewModel, int adapterPosition, boolean fromContent);

    /**
     * GrowthView calls this on a medal tap with the user UID and the medal code.
     */
    void onUserAction(String uid, String code);

    /**
     * GrowthView calls this on a title tap with the title code.
     */
    void onTextAction(String code);

    /**
     * A like toggle (false to take a like back when the row dislikes); the row changes its counts
     * only when this returns true.
     */
    boolean onItemToggle(CommentViewModel2 commentViewModel, int adapterPosition, boolean toTop);

    /**
     * A dislike toggle, in the same way as onItemToggle.
     */
    boolean onItemExpandToggle(CommentViewModel2 commentViewModel, int adapterPosition, boolean expand);

    void onItemAction(CommentViewModel2 commentViewModel, int adapterPosition);

    /**
     * The reply loader row's tap on a row that is not neutral (after it shows loading).
     */
    void onItemClickMedal(CommentViewModel2 commentViewModel, int adapterPosition);

    void onRefresh();

    void onLoadMore();

    void onRetry();
}

/*
 * Argument-free callbacks for a comment item's user, like and blank-area taps.
 */
package com.iqiyi.commonwidget.comment;

public interface OnCommentItemUserListener {
    void onUserClick();

    void onLikeClick();

    void onEmptyClick();

    void onEmptyLongClick();
}

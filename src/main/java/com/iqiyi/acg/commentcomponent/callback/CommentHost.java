package com.iqiyi.acg.commentcomponent.callback;

/**
 * Implemented by the comment screens: what the comment widgets ask of the screen that hosts them (sign-in, the
 * user pages).
 */
public interface CommentHost {
    boolean isLogin();

    void toLogin();

    void launchLogin();

    void openUserPage(String uid);

    String getUid();

    void deleteComment(String commentId);

    void reportComment(String commentId);
}

/*
 * User actions on a video detail page: content detail, like toggle, share with text, comment,
 * more, user page by int id, and follow.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface VideoDetailActions {
    void toContentDetail();

    void toggleLike();

    void onShareClick(String text);

    void toComment();

    void onMoreClick();

    void toUserDetail(int ofuid);

    void followAuthor();
}

/*
 * Callbacks from the vertical comment dialog: input-box click, delete success, and a fake-comment
 * permission check.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IVerticalCommentDialog {
    void commentInputBoxClick();

    void deleteCommentSuccess();

    boolean isAllowCommentFake();
}

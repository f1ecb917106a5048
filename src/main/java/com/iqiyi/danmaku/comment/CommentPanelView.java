/*
 * Declares the operations a comment panel offers: binding a listener, adding, updating, selecting
 * and removing comments, showing a page of comments, a theme or a deify entry, and switching its
 * loading, refresh, input, enabled and visibility states.
 */
package com.iqiyi.danmaku.comment;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.deify.DeifyMeta;

import java.util.List;

public interface CommentPanelView {
    void setListener(DanmakuInvokerWrapper listener);

    void addComment(Comment comment);

    /**
     * Takes a parent comment together with its sub-comments; showCTA is passed through with them,
     * as it is in updateComment.
     */
    void showComments(Comment comment, List<Comment> subComments,boolean showCTA);

    void updateComment(Comment comments,boolean showCTA);

    void setCommentSelected(Comment comment, boolean selected);

    void showTheme(@NonNull ThemeOfTv.MetaBean.ThemeListBean themeBean);

    void showDeify(DeifyMeta deifyMeta, Comment targetComment,boolean fromComment);

    void setTitle(String titleResource,String cID);

    void showPage(List<Comment> data, int total,boolean isTvDanmaku);

    void showLoading();

    void hideLoading();

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    void removeComment(Comment comment);

    void dismiss();

    boolean isShowing();

    Comment getSelectedComment();

    void setRefreshing(boolean refreshing);

    void setInputVisible(boolean visible);
}

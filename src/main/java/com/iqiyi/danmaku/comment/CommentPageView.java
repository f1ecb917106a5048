package com.iqiyi.danmaku.comment;

import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.deify.DeifyMeta;
import com.iqiyi.danmaku.sideview.SideViewListener;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

/**
 * Contract for the comment page view. It also receives SideViewListener callbacks.
 */
public interface CommentPageView extends SideViewListener {

    void setHint(String hint);

    boolean isEmpty();

    void showPage();

    void hidePage();

    void clearComments();

    void addComment(Comment comment);

    void addCommentAt(Comment comment, int position);

    void removeComment(Comment comment);

    /**
     * isDeleted tells the view whether the comment was deleted rather than just changed.
     */
    void updateComment(Comment comment, boolean isDeleted);

    void setCommentSelected(Comment target, boolean selected);

    void setLoading(boolean isLoading);

    void hideInput();

    void showInput();

    void showPunchlines(List<PunchlineBean.TreatyTip> data);

    void showToast(String message);

    boolean hasMore();

    void updateCount(String title, int newCount);

    void refreshList();

    boolean isCommentPageShowing();

    boolean isLogin();

    void showDanmakuDetail(BaseDanmaku danmaku);

    /**
     * Receives the deify data, the selected deify danmaku and the source danmaku together.
     */
    void showDeifyPanel(DeifyMeta danmakuMeta, DeifyMeta.DeifyDanmaku selectedDeifyDanmaku, BaseDanmaku danmaku);

    DeifyMeta getDeifyPanel();

    void scrollToComment(Comment comment);
}

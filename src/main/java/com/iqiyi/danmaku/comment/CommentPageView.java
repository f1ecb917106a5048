package com.iqiyi.danmaku.comment;

import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.contract.model.bean.PunchlineBean;
import com.iqiyi.danmaku.deify.DeifyMeta;
import com.iqiyi.danmaku.sideview.SideViewListener;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

/**
 * Contract of the comment page's presenter (CommentPresenter): what the danmaku controller opens
 * it with, and what the comment panel (CommentView) asks of it. It also receives SideViewListener
 * callbacks.
 */
public interface CommentPageView extends SideViewListener {

    /**
     * Opens the page on a danmaku's comments.
     */
    void showDanmakuDetail(BaseDanmaku danmaku);

    /**
     * Receives the deify data, the selected deify danmaku and the source danmaku together.
     */
    void showDeifyPanel(DeifyMeta danmakuMeta, DeifyMeta.DeifyDanmaku selectedDeifyDanmaku, BaseDanmaku danmaku);

    DeifyMeta getDeifyPanel();

    /**
     * The tips the send panel shows as its hint.
     */
    void showPunchlines(List<PunchlineBean.TreatyTip> data);

    /**
     * False while another side panel covers the page, true once it is back on top.
     */
    void setLoading(boolean isLoading);

    boolean isCommentPageShowing();

    boolean isLogin();

    void toLogin(String blockId);

    void onCommentPageClosed();

    void closeSidePanel();

    void refresh();

    void reloadComments();

    void initSendPanel();

    void openFestivalPage();

    void openDeifyRule();

    boolean isPotentShowing();

    boolean isCommonDanmaku();

    void replyComment(Comment comment);

    void loadComments(Comment comment, int pageAction);

    void loadMoreReplies(Comment comment);

    void likeComment(Comment comment, boolean isLike);

    void dissComment(Comment comment, boolean isDiss);

    void reportComment(Comment comment);

    void toggleFavorite(String playAlbumId);

    void openAlbumView(String url, int height);
}

package com.iqiyi.danmaku.comment.topiccomment;

import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

/**
 * What the topic comment panel asks of its presenter.
 */
public interface CommentPresenter {

    void openTopic(String topicId, String reportRpage);

    /** Resumes the load chain at its first stage not yet done. */
    void retryLoad();

    void loadComments(Comment lastComment, int currentPage);

    void sendReply(CommentViewModel2 item);

    void loadReplyMore(CommentViewModel2 loadMoreModel);

    void updateLike(Comment comment, boolean isSupport);

    void sendClickPingback(String block, String rseat, String contentId);

    /** Starts the sign-in for the given seat. */
    void reportClick(String blockTP);

    void hideInputPanel();

    void onTopicClosed();

    boolean isLogin();

    void reportShow(String rpage, String block, String contentId);

    void reportBlock(String rpage, String block);
}

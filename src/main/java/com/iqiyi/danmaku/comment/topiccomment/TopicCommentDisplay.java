package com.iqiyi.danmaku.comment.topiccomment;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicData;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

import java.util.List;

/**
 * The topic comment panel as its presenter drives it.
 */
public interface TopicCommentDisplay {

    void setConfig(DanmakuPlayerInfo config);

    boolean isShowing();

    void dismiss();

    void onDataStatusChanged(TopicStatusData.ServerDataStatus serverDataStatus, String message);

    void showTopic(Comment comment);

    void onTopicDataLoaded(TopicData data);

    void onCommentsLoaded(List<Comment> comments, int nextPage, boolean hasNext);

    void onSubCommentsLoaded(CommentViewModel2 commentItem, List<Comment> comments, boolean hasNext);

    void addNewComment(CommentViewModel2 commentItem, Comment newComment);
}

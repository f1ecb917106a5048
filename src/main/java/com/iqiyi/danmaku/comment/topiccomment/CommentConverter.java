package com.iqiyi.danmaku.comment.topiccomment;

import android.text.TextUtils;

import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicComment;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicData;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicReply;
import com.iqiyi.danmaku.comment.viewmodel.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the topic requests' answers into the comment list's own models.
 */
class CommentConverter {
    /** A reply to the topic itself (the header) is sent with this business type. */
    static final int TOPIC_BUSINESS_TYPE = 17;

    private CommentConverter() {
    }

    /**
     * The topic as the root of its comments: its title is the content; it has no comment id and
     * no comments until the first page comes.
     */
    static Comment toComment(TopicData data) {
        TopicComment topic = new TopicComment();
        topic.setContent(data.getTitle());
        topic.setBusinessType(TOPIC_BUSINESS_TYPE);
        return topic;
    }

    /**
     * One comment per answer item, in order. The page's cursor (the comment whose id is
     * lastCommentId) is dropped when the server sends it again, and so are null items.
     */
    static List<Comment> toComments(String lastCommentId, List<TopicReply> replies) {
        List<Comment> comments = new ArrayList<>();
        if (replies == null) {
            return comments;
        }
        for (TopicReply reply : replies) {
            if (reply == null) {
                continue;
            }
            String id = String.valueOf(reply.getId());
            if (!TextUtils.isEmpty(lastCommentId) && lastCommentId.equals(id)) {
                continue;
            }
            TopicComment comment = new TopicComment();
            comment.setCommentID(id);
            comment.setContent(reply.getContent());
            comment.setCreateTime(reply.getAddTime());
            comment.setLikeCount(reply.getLikes());
            comment.setLikeStatus(reply.isLiked());
            comment.setTotalCommentsCount(reply.getReplyCount());
            comment.setBusinessType(reply.getBusinessType());
            comment.setMainContentId(reply.getMainContentId());
            Comment.UserInfo user = new Comment.UserInfo();
            user.setUid(reply.getUid());
            user.setUserName(reply.getUserName());
            user.setUserIcon(reply.getUserIcon());
            comment.setUserInfo(user);
            if (!TextUtils.isEmpty(reply.getReplyUserName())) {
                Comment.UserInfo parentUser = new Comment.UserInfo();
                parentUser.setUserName(reply.getReplyUserName());
                comment.setParentUserInfo(parentUser);
            }
            comments.add(comment);
        }
        return comments;
    }
}

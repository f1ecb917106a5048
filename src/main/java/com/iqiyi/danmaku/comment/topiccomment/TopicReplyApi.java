package com.iqiyi.danmaku.comment.topiccomment;

import com.iqiyi.danmaku.comment.topiccomment.model.data.CommentsPage;
import com.iqiyi.danmaku.comment.topiccomment.model.data.ReplyListData;
import com.iqiyi.danmaku.comment.topiccomment.model.data.ReplyResult;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicData;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicDetail;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob.DanmakuRequestBuilder;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PassportUtils;

import java.util.List;

/**
 * The topic comments' requests on the comment API (its host follows the API host setting, as the
 * comment list's requests do): the switches, the topic, a page of its comments, a page of a
 * comment's replies, sending a reply, and a like (the comment list's like request).
 */
class TopicReplyApi {
    private static final String HOST = "https://comment-api.example/myna-api/";

    void requestTopicDetail(BaseRequestCallback<TopicDetail> callback) {
        send(newBuilder("topic/detail"), callback);
    }

    void requestTopicData(String topicId, BaseRequestCallback<List<TopicData>> callback) {
        DanmakuRequestBuilder builder = newBuilder("topic/info");
        builder.putString("topicId", topicId);
        send(builder, callback);
    }

    /** lastCommentId and lastCommentTime are the cursor: the last comment of the page before. */
    void requestComments(String topicId, String lastCommentId, long lastCommentTime, int pageSize,
                         BaseRequestCallback<CommentsPage> callback) {
        DanmakuRequestBuilder builder = newBuilder("topic/comment/list");
        builder.putString("topicId", topicId);
        builder.putString("lastId", lastCommentId);
        builder.putLong("lastTime", lastCommentTime);
        builder.putInt("pageSize", pageSize);
        send(builder, callback);
    }

    void requestReplies(String contentId, String lastCommentId, long lastCommentTime, int businessType, int count,
                        BaseRequestCallback<ReplyListData> callback) {
        DanmakuRequestBuilder builder = newBuilder("topic/reply/list");
        builder.putString("contentId", contentId);
        builder.putString("lastId", lastCommentId);
        builder.putLong("lastTime", lastCommentTime);
        builder.putInt("businessType", businessType);
        builder.putInt("pageSize", count);
        send(builder, callback);
    }

    /** replyId is null for a reply to the topic itself. */
    void sendReply(String contentId, String topicId, String replyId, int businessType, String content, String cid,
                   String albumId, String tvId, BaseRequestCallback<ReplyResult> callback) {
        DanmakuRequestBuilder builder = newBuilder("topic/reply/send");
        builder.putString("contentId", contentId);
        builder.putString("topicId", topicId);
        if (replyId != null) {
            builder.putString("replyId", replyId);
        }
        builder.putInt("businessType", businessType);
        builder.putString("content", content);
        builder.putString("cid", cid);
        builder.putString("albumId", albumId);
        builder.putString("tvId", tvId);
        builder.putString("authcookie", PassportUtils.isAutoLogin() ? PassportUtils.getPassportAuthCookie() : "");
        send(builder, callback);
    }

    void likeComment(Comment comment, BaseRequestCallback<Object> callback) {
        like(comment, false, callback);
    }

    void unlikeComment(Comment comment, BaseRequestCallback<Object> callback) {
        like(comment, true, callback);
    }

    private void like(Comment comment, boolean cancel, BaseRequestCallback<Object> callback) {
        DanmakuRequestBuilder builder = newBuilder("like");
        builder.putString("authcookie", PassportUtils.isAutoLogin() ? PassportUtils.getPassportAuthCookie() : "");
        builder.putBoolean("cancel", cancel);
        builder.putString("contentId", comment.getCommentID());
        send(builder, callback != null ? callback : new BaseRequestCallback<Object>() {
            @Override
            protected void onSuccess(String code, Object data) {
            }

            @Override
            protected void onError(String code, String msg) {
                DanmakuLog.error("[danmaku][comment]", "topic like:onError -> code=%s;errMsg=%s", code, msg);
            }

            @Override
            public void onFail(int code, Object error) {
                DanmakuLog.error("[danmaku][comment]", "topic like:onFail -> code=%d;obj=%s", code, error);
            }
        });
    }

    private static DanmakuRequestBuilder newBuilder(String path) {
        DanmakuRequestBuilder builder = new DanmakuRequestBuilder();
        builder.setUrl(HOST + path);
        return builder;
    }

    private static void send(DanmakuRequestBuilder builder, BaseRequestCallback<?> callback) {
        builder.setCallback(callback);
        builder.build().requestDanmaku();
    }
}

package com.iqiyi.acg.biz.cartoon.utils;

import com.iqiyi.acg.biz.cartoon.model.CommentDetail;
import com.iqiyi.acg.biz.cartoon.model.CommentListItem;
import com.iqiyi.dataloader.beans.CommentReplyDetail;

import java.util.List;

/**
 * The EventBus events of the comment screens: the post form, the comment detail and its replies,
 * and the comment lists they update.
 */
public class CommentEvents {

    /** The post form's title or content changed; carries the changed field's length. */
    public static class PostCommentEvent {
        private final int contentLength;

        public PostCommentEvent(int contentLength) {
            this.contentLength = contentLength;
        }

        public int getContentLength() {
            return contentLength;
        }
    }

    /** The answer to a new comment's post. */
    public static class CommentPostResult {
        private boolean networkError;
        private boolean failed;
        private String errorMessage;
        private String commentId;

        public CommentPostResult(boolean networkError, boolean failed, String errorMessage, String commentId) {
            this.networkError = networkError;
            this.failed = failed;
            this.errorMessage = errorMessage;
            this.commentId = commentId;
        }

        public boolean isNetworkError() {
            return networkError;
        }

        public boolean isFailed() {
            return failed;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getCommentId() {
            return commentId;
        }
    }

    /** Comments of one comic's circle to show in its lists. */
    public static class CommentListEvent extends CommentApiModels.CommentListData {
        public CommentListEvent(List<CommentListItem> data, String comicId, String circleId,
                                boolean failed, boolean addTop, boolean hasMore, boolean update) {
            super(data, comicId, circleId, failed, addTop, hasMore, update);
        }
    }

    public static class CommentRefreshEvent {
    }

    /** Whether the comment detail loaded, so its menu may show. */
    public static class LoadStateEvent {
        private final boolean visible;

        public LoadStateEvent(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    public static class TopChangedEvent {
        public String commentId;
        public boolean isTop;
    }

    public static class RecommendChangedEvent {
        public String commentId;
        public boolean isRecommend;
    }

    public static class CommentDeleteEvent {
        private String commentId;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }
    }

    /** The answer to a comment detail request. */
    public static class CommentDetailEvent {
        private boolean networkError;
        private boolean serverError;
        private String errorMessage;
        private CommentDetail commentDetail;

        public CommentDetailEvent(boolean networkError, boolean serverError, String errorMessage, CommentDetail commentDetail) {
            this.networkError = networkError;
            this.serverError = serverError;
            this.errorMessage = errorMessage;
            this.commentDetail = commentDetail;
        }

        public boolean isNetworkError() {
            return networkError;
        }

        public boolean isServerError() {
            return serverError;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public CommentDetail getCommentDetail() {
            return commentDetail;
        }
    }

    /** One page of a comment's replies, with its hot replies. */
    public static class ReplyListEvent {
        private boolean networkError;
        private boolean serverError;
        private String errorMessage;
        private boolean firstPage;
        private boolean hasMore;
        private List<CommentReplyDetail> data;
        private List<CommentReplyDetail> hot;
        private int totalCount;
        private int hotTotalCount;

        public ReplyListEvent(boolean networkError, boolean serverError, String errorMessage) {
            this.networkError = networkError;
            this.serverError = serverError;
            this.errorMessage = errorMessage;
        }

        public ReplyListEvent(boolean firstPage, boolean hasMore, List<CommentReplyDetail> data,
                              List<CommentReplyDetail> hot, int totalCount, int hotTotalCount) {
            this.firstPage = firstPage;
            this.hasMore = hasMore;
            this.data = data;
            this.hot = hot;
            this.totalCount = totalCount;
            this.hotTotalCount = hotTotalCount;
        }

        public boolean isNetworkError() {
            return networkError;
        }

        public boolean isServerError() {
            return serverError;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean hasMore() {
            return hasMore;
        }

        public List<CommentReplyDetail> getData() {
            return data;
        }

        public List<CommentReplyDetail> getHot() {
            return hot;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getHotTotalCount() {
            return hotTotalCount;
        }

        /** A server error, or a first page without hot replies. */
        public boolean isEmpty() {
            return serverError || (firstPage && (hot == null || hot.isEmpty()));
        }

        /** The server's message of an error answer. */
        public String getEmptyHint() {
            return errorMessage;
        }
    }

    /** A reply shown before the server answered its post. */
    public static class ReplyAddedEvent {
        private boolean networkError;
        private CommentReplyDetail replyDetail;

        public boolean isNetworkError() {
            return networkError;
        }

        public CommentReplyDetail getReplyDetail() {
            return replyDetail;
        }

        public void setReplyDetail(CommentReplyDetail replyDetail) {
            this.replyDetail = replyDetail;
        }
    }

    public static class ReplyRemovedEvent {
        private final String replyId;

        public ReplyRemovedEvent(String replyId) {
            this.replyId = replyId;
        }

        public String getReplyId() {
            return replyId;
        }
    }

    /** The server's answer to a reply's post: the local placeholder id and the reply it became. */
    public static class ReplyUpdatedEvent {
        private boolean networkError;
        private String localId;
        private String replyId;
        private CommentReplyDetail data;

        public ReplyUpdatedEvent(boolean networkError, String localId, String replyId, CommentReplyDetail data) {
            this.networkError = networkError;
            this.localId = localId;
            this.replyId = replyId;
            this.data = data;
        }

        public boolean isNetworkError() {
            return networkError;
        }

        public String getLocalId() {
            return localId;
        }

        public String getReplyId() {
            return replyId;
        }

        public CommentReplyDetail getData() {
            return data;
        }
    }
}

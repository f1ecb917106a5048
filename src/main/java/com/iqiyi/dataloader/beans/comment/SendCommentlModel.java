package com.iqiyi.dataloader.beans.comment;

/**
 * The answer to sending a comment: the new comment's id and where it was sent from, or, when the
 * server asks for a check first (fallback), the token and request id to pass to it.
 */
public class SendCommentlModel {
    private String commentId;
    private String feedId;
    private String location;
    private int fallback;
    private String fallbackInfo;
    private String requestId;
    private String token;

    public String getCommentId() {
        return commentId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getLocation() {
        return location;
    }

    public int getFallback() {
        return fallback;
    }

    public String getFallbackInfo() {
        return fallbackInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getToken() {
        return token;
    }
}

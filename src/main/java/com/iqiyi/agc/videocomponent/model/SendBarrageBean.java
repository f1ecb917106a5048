/*
 * Holds the data for one barrage message to send. It has a numeric content id and four loosely
 * typed Object fields for reply state, the replied user, the replied content and the message body.
 * No field is checked or converted here.
 */
package com.iqiyi.agc.videocomponent.model;

/**
 *  发送泡泡实体bean
 */

public class SendBarrageBean {

    /**
     * 内容ID（视频id）
     */
    private long contentId;
    /**
     *  是否是回复
     */
    private Object isReply;
    /**
     * 被回复用户信息
     */
    private Object  replyUserInfo;

    /**
     * 评论回复
     */
    private Object replyContent;

    /**
     * 发送信息
     */
    private Object msg;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    /**
     * Typed as Object, so callers must agree on what is stored; reading it back needs a cast.
     */
    public Object getIsReply() {
        return isReply;
    }

    public void setIsReply(Object isReply) {
        this.isReply = isReply;
    }

    public Object getReplyUserInfo() {
        return replyUserInfo;
    }

    public void setReplyUserInfo(Object replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    public Object getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(Object replyContent) {
        this.replyContent = replyContent;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}

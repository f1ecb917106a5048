package com.iqiyi.danmaku.contract.model.bean;

/**
 * The answer to an operation on a danmaku or comment (like, praise): the reply text the server
 * gives back for it.
 */
public class DanmakuOpEvent {

    private BulletReply bulletReply;

    public BulletReply getBulletReply() {
        return bulletReply;
    }

    @Override
    public String toString() {
        return "DanmakuOpEvent{bulletReply=" + (bulletReply == null ? null : bulletReply.content) + '}';
    }

    public static class BulletReply {
        private String content;

        public String getContent() {
            return content;
        }
    }
}

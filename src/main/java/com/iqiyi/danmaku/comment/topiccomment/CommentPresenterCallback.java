package com.iqiyi.danmaku.comment.topiccomment;

/**
 * Player events a topic comment presenter hears (57 and 18 close its panels).
 */
public interface CommentPresenterCallback {
    void onEvent(int what, Object... obj);
}

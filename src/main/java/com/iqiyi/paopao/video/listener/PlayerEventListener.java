package com.iqiyi.paopao.video.listener;

/**
 * Hears the video player view's events: the event's type and its data; true when it took the
 * event.
 */
public interface PlayerEventListener {
    boolean onEvent(int what, Object... data);
}

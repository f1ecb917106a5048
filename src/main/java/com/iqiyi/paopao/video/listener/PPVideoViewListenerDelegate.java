/*
 * Forwards each event to the held listener; returns false when none is set, otherwise that
 * listener's result.
 */
package com.iqiyi.paopao.video.listener;

/**
 * 将事件转发给内部持有的listener
 */
public class PPVideoViewListenerDelegate implements PlayerEventListener {


    PlayerEventListener listener;

    @Override
    public boolean onEvent(int what, Object... data) {
        return listener != null && listener.onEvent(what, data);
    }
}

package com.velreren.zt.live.room.liveroom.mq;

/**
 * A source of queue messages: it hands them to its listener.
 */
public abstract class BaseMessageProvider {
    protected MessageListener listener;

    public BaseMessageProvider() {
    }
}

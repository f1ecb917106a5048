package com.velreren.zt.live.room.liveroom.mq;

/**
 * What a message provider hands its messages to (the room's MessageQueue).
 */
public interface MessageListener {
    void addMessage(Message message);

    /**
     * Drops the waiting messages of the message's type and data id, and hides a popup showing one.
     */
    void removeMessage(Message message);

    void removeMessagesOfType(int type);
}

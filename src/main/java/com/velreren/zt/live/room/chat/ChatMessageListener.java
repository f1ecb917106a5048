package com.velreren.zt.live.room.chat;

/** Receives the chat messages of the types it was added for, one at a time. */
public interface ChatMessageListener {
    void onMessage(MsgInfo msgInfo);
}

package com.velreren.zt.live.room.chat.listener;

import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.MsgInfo;

/** A chat listener that takes each message in onMessageReceived. */
public abstract class ChatMessageAdapter implements ChatMessageListener {
    private boolean enabled = true;

    @Override
    public void onMessage(MsgInfo msgInfo) {
        if (enabled) {
            onMessageReceived(msgInfo);
        }
    }

    /** A disabled listener lets the messages pass unseen. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected abstract void onMessageReceived(MsgInfo msg);
}

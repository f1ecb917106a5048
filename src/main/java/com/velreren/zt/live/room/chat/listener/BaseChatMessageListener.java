package com.velreren.zt.live.room.chat.listener;

import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.MsgInfo;

/** A chat listener that takes in onMessageReceived the messages it accepts. */
public abstract class BaseChatMessageListener implements ChatMessageListener {
    @Override
    public void onMessage(MsgInfo msgInfo) {
        if (msgInfo != null && accept(msgInfo)) {
            onMessageReceived(msgInfo);
        }
    }

    protected abstract boolean accept(MsgInfo msg);

    protected abstract void onMessageReceived(MsgInfo msg);
}

package com.velreren.zt.live.room.chat.listener;

import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.MsgInfo;

/** A chat listener that takes each message in onMessageReceived. */
public abstract class ChatMessageAdapter implements ChatMessageListener {
    @Override
    public void onMessage(MsgInfo msgInfo) {
        onMessageReceived(msgInfo);
    }

    protected abstract void onMessageReceived(MsgInfo msg);
}

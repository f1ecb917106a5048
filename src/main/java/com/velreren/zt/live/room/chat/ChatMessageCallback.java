package com.velreren.zt.live.room.chat;

import java.util.List;

/** Receives every batch of chat messages. */
public interface ChatMessageCallback {
    void onMessages(List<MsgInfo> msgList);
}

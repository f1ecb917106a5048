package com.velreren.zt.live.room.bean.liveroom;

import com.velreren.zt.live.room.chat.ExtraInfo;

/**
 * The server's answer to a sent chat line: whether the line is to be shown to its sender at once
 * (sendFake: the chat will not echo it in time), and the line's extra info (its message id, the
 * sender as operator).
 */
public class SendMsgResult {
    private boolean sendFake;
    private ExtraInfo extraInfo;

    public boolean isSendFake() {
        return sendFake;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }
}

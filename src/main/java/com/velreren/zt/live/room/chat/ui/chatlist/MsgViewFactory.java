package com.velreren.zt.live.room.chat.ui.chatlist;

import android.content.Context;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemView;

/** Makes the view for a message type (the adapter's view type is the message type). */
public interface MsgViewFactory {
    ChatItemView createView(int msgType, Context context);
}

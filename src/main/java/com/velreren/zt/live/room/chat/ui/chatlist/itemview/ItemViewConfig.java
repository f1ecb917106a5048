package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;

import com.velreren.zt.live.room.chat.ui.chatlist.MsgViewFactory;

/** How the chat list shows each message type: colours, text size, background and the views that show them. */
public interface ItemViewConfig {
    int getTextColor(Context context, int msgType);

    /** In sp. */
    float getTextSize(int msgType);

    /** A drawable resource, or 0 for none. */
    int getBackgroundRes(int msgType);

    /** The colour of the sender's name. */
    int getColor(Context context, int msgType);

    /** The colour that marks the gift and its count. */
    int getAccentColor(Context context, int msgType);

    MsgViewFactory getMsgViewFactory();
}

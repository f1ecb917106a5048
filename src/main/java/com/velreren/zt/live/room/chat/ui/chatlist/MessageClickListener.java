package com.velreren.zt.live.room.chat.ui.chatlist;

import android.view.View;

import com.velreren.zt.live.room.chat.MsgInfo;

/** A tap on a chat line: the line's view, its message and its position in the list. */
public interface MessageClickListener {
    void onMessageClick(View view, MsgInfo info, int position);
}

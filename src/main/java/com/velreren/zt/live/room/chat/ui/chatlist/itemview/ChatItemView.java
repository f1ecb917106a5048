package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import com.velreren.zt.live.room.chat.MsgInfo;

/** A view of one chat message; the implementations are views themselves (ChatBaseViewHolder casts). */
public interface ChatItemView {
    void bind(MsgInfo msgInfo, ItemViewConfig config);
}

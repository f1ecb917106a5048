/*
 * Wraps a chat item view as a RecyclerView view holder and keeps it typed as ChatItemView, so
 * adapters get it back without casting.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemView;

/**
 * 聊天列表中的ViewHolder
 * 只是为了方便ChatItemView调用而包装的一层，没有实质内容
 */
public class ChatBaseViewHolder extends RecyclerView.ViewHolder {
    private ChatItemView chatItemView;
    public ChatBaseViewHolder(@NonNull ChatItemView itemView) {
        // The cast requires the passed object to be a View; otherwise construction throws
        // ClassCastException.
        super((View) itemView);
        this.chatItemView = itemView;
    }

    public ChatItemView getChatItemView() {
        return chatItemView;
    }
}

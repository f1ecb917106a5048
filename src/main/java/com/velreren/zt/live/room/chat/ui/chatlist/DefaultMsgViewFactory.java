package com.velreren.zt.live.room.chat.ui.chatlist;

import android.content.Context;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.ChatItemView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgAdminView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgAuditView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgBanView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgChatTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgCustomView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgEnterRoomTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgFollowTextView;
import com.velreren.zt.live.room.chat.ui.chatlist.itemview.MsgGiftTextView;

/**
 * The chat list's views by message type: 51 a chat line, 2000 a gift, 1000 an entry (the operator
 * is the one who comes in), 1001 a mute and 1002 an admin change (both name a target and an
 * operator), 1006 a punishment notice, 1007 a follow; any other type (the welcome line -301, the
 * tips) shows its content as it is.
 */
public class DefaultMsgViewFactory implements MsgViewFactory {
    @Override
    public ChatItemView createView(int msgType, Context context) {
        switch (msgType) {
            case 51:
                return new MsgChatTextView(context);
            case 2000:
                return new MsgGiftTextView(context);
            case 1000:
                return new MsgEnterRoomTextView(context);
            case 1001:
                return new MsgBanView(context);
            case 1002:
                return new MsgAdminView(context);
            case 1006:
                return new MsgAuditView(context);
            case 1007:
                return new MsgFollowTextView(context);
            default:
                return new MsgCustomView(context);
        }
    }
}

package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.chat.ui.chatlist.ChatListView;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The room's chat over the picture in portrait full screen: the chat list (it follows the room's
 * chat messages while attached), at the bottom left above the bottom row; the room reads its
 * bottom to place its popups above it.
 */
public class PortFullChatListBtn extends AbsPlayerBtn {

    public PortFullChatListBtn(int order) {
        super(order);
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(260f), DensityUtils.dpToPx(200f),
                android.view.Gravity.BOTTOM | android.view.Gravity.START);
        params.leftMargin = DensityUtils.dpToPx(12f);
        params.bottomMargin = DensityUtils.dpToPx(60f);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, params);
    }

    @Override
    protected View createView(Context context) {
        ChatListView chatList = new ChatListView(context);
        chatList.setMessagesFromBottom();
        return chatList;
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}

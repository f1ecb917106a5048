package com.velreren.zt.live.room.liveroom.tab.chat;

import android.content.Context;

import com.velreren.zt.live.room.chat.ui.chatlist.itemview.DefaultItemViewConfig;
import com.velreren.zt.live.room.utils.ViewUtils2;

/**
 * The chat tab's look when the room's chat settings give the default one: the chat lines in the
 * room theme's main text colour, the other lines and the names in its secondary colour, gifts
 * marked in its brand colour; size and views as the default.
 */
public class ChatItemViewConfig extends DefaultItemViewConfig {
    @Override
    public int getTextColor(Context context, int msgType) {
        return msgType == 51 || msgType == 2000 ? ViewUtils2.getTheme().getTxtColor1() : ViewUtils2.getTheme().getTxtColor2();
    }

    @Override
    public int getColor(Context context, int msgType) {
        return ViewUtils2.getTheme().getTxtColor2();
    }

    @Override
    public int getAccentColor(Context context, int msgType) {
        return ViewUtils2.getTheme().getBrandColor();
    }
}

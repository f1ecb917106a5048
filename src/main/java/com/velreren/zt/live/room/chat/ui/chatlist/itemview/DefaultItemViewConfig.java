package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.graphics.Color;

import com.velreren.zt.live.room.chat.ui.chatlist.DefaultMsgViewFactory;
import com.velreren.zt.live.room.chat.ui.chatlist.MsgViewFactory;

/**
 * The chat list's look when the room gives none: chat lines in dark grey, the other lines (entries,
 * tips, notices) in light grey, names in grey, gifts marked in the room's orange, 14sp, no
 * background.
 */
public class DefaultItemViewConfig implements ItemViewConfig {
    private final MsgViewFactory msgViewFactory = new DefaultMsgViewFactory();

    @Override
    public int getTextColor(Context context, int msgType) {
        return msgType == 51 || msgType == 2000 ? Color.parseColor("#333333") : Color.parseColor("#999999");
    }

    @Override
    public float getTextSize(int msgType) {
        return 14f;
    }

    @Override
    public int getBackgroundRes(int msgType) {
        return 0;
    }

    @Override
    public int getColor(Context context, int msgType) {
        return Color.parseColor("#999999");
    }

    @Override
    public int getAccentColor(Context context, int msgType) {
        return Color.parseColor("#FF6A00");
    }

    @Override
    public MsgViewFactory getMsgViewFactory() {
        return msgViewFactory;
    }
}

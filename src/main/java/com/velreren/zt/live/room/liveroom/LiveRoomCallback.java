package com.velreren.zt.live.room.liveroom;

import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.chat.ui.ChatConfigManager;
import com.velreren.zt.live.room.liveroom.channel.ChannelController;
import com.velreren.zt.live.room.liveroom.dialog.CommonDialogType;
import com.velreren.zt.live.room.liveroom.playground.PlayGroundController;
import com.velreren.zt.live.room.liveroom.tab.BottomController;
import com.velreren.zt.live.room.liveroom.webplugin.WebPluginController;

/**
 * What the room's manager (SimpleLiveRoomManager) asks of the screen that holds it: the room's
 * set-up, the chat's look, the parts the screen builds (null: the room has none) and its dialogs.
 */
public interface LiveRoomCallback {
    void onRoomSetup(LiveRoomInfo liveRoomInfo, boolean isFromPortraitFullCallback);

    ChatConfigManager getChatDisplayMode();

    BottomController createBottomController(LiveRoomInfo info);

    WebPluginController createWebPluginController(LiveRoomInfo info);

    ChannelController createChannelController(LiveRoomInfo info);

    PlayGroundController createPlayGroundController(LiveRoomInfo info);

    void showCommonDialog(CommonDialogType which, Object arg);
}

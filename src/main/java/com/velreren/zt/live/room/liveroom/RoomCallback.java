package com.velreren.zt.live.room.liveroom;

import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.extension.RoomExtension;
import com.velreren.zt.live.room.liveroom.playground.PlayGroundController;
import com.velreren.zt.live.room.liveroom.tab.BottomController;
import com.velreren.zt.live.room.liveroom.tab.TabController;

/**
 * The room screen's (SimpleLiveRoomActivity's) side of the manager's callback: its bottom panel is
 * the tab controller, the room set-up reaches onRoomInfoReady, and the room has no playground.
 */
public interface RoomCallback extends LiveRoomCallback {
    TabController createTabController(LiveRoomInfo info);

    RoomExtension createRoomExtension(LiveRoomInfo liveRoomInfo);

    void onRoomInfoReady(LiveRoomInfo liveRoomInfo, boolean dataChanged);

    @Override
    default BottomController createBottomController(LiveRoomInfo info) {
        return createTabController(info);
    }

    @Override
    default void onRoomSetup(LiveRoomInfo liveRoomInfo, boolean isFromPortraitFullCallback) {
        onRoomInfoReady(liveRoomInfo, isFromPortraitFullCallback);
    }

    @Override
    default PlayGroundController createPlayGroundController(LiveRoomInfo info) {
        return null;
    }
}

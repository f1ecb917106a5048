package com.velreren.zt.live.room.liveroom;

import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.VersionInfo;

/**
 * What the room's loader (RoomPresenter) hands the room's screen: a failed load's message, the
 * version notice (true: the room waits on it and is not set up) and the loaded room.
 */
public interface RoomUiProvider {
    void showError(String msg);

    boolean showUpgradeInfo(VersionInfo versionInfo);

    void setupRoom(LiveRoomInfo liveRoomInfo, boolean isFromPortraitFullCallback);
}

package com.velreren.zt.live.room.liveroom.tab;

import com.velreren.zt.live.room.liveroom.mq.LiveRoomPopup;

/**
 * The bottom panel's message tab as the room's popup queue sees it: the tab's own receivers of the
 * host's messages, the fans' joins and the fans' bubbles (null: the tab shows none of that type).
 */
public interface MessageTab {
    LiveRoomPopup getHostMsgReceiver();

    LiveRoomPopup getFansJoinReceiver();

    LiveRoomPopup getFansBubbleReceiver();
}

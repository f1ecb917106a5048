package com.velreren.zt.live.room.liveroom.playctrl.portrait;

/**
 * The portrait-full bottom row's button a room adds in place of the base's PlayPauseBtn, in the
 * same slot: play/pause (a reading); LiveRoomDataManager.isBottomBtnEnabled tells whether it is
 * offered.
 */
public class PortraitBottomBtn extends PlayPauseBtn {

    public PortraitBottomBtn(int order) {
        super(order);
    }
}

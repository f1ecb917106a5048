package com.velreren.zt.live.room.liveroom.dialog;

/** The room's common dialogs that its screen shows for the manager (showCommonDialog). */
public enum CommonDialogType {
    FOLLOW,
    SUBSCIBE,
    RECHARGE,
    BALANCECONFIRM
}

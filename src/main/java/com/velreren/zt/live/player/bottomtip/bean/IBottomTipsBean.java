package com.velreren.zt.live.player.bottomtip.bean;

import com.velreren.zt.live.player.bottomtip.controller.BaseTipController;

/**
 * A tip for the player's tips area; its type picks the presenter that shows it (TipsManager:
 * 10 float, 11 bottom, 12 custom).
 */
public interface IBottomTipsBean {

    int getType();

    /** The controller that shows this tip. */
    BaseTipController getController();

    /** How long the tip stays, in the units its maker gives. */
    long showDuration();
}

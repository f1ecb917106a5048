package com.velreren.zt.live.player.bottomtip.bean;

/**
 * A tip for the player's tips area; its type picks the presenter that shows it (TipsManager:
 * 10 float, 11 bottom, 12 custom).
 */
public interface IBottomTipsBean {

    int getType();
}

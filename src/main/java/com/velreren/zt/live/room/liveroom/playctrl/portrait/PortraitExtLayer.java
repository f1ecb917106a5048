package com.velreren.zt.live.room.liveroom.playctrl.portrait;

/**
 * The portrait-full ext layer a room adds in place of the base's: it takes the base's slot, the
 * hint that a swipe switches to the cleared screen (a reading: what the comic's layer shows
 * besides is not told).
 */
public class PortraitExtLayer extends ScreenSwitchLayer {
}

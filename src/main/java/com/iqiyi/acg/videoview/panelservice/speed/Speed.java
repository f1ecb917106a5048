/*
 * Pairs a player speed value in hundredths of normal with its title string resource.
 */
package com.iqiyi.acg.videoview.panelservice.speed;

class Speed {
    Speed(int speedValueForPlayer, int speedTitleRes) {
        this.speedValueForPlayer = speedValueForPlayer;
        this.speedTitleRes = speedTitleRes;
    }
    public int speedValueForPlayer;
    public int speedTitleRes;
}

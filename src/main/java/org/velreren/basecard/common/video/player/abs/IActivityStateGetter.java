package org.velreren.basecard.common.video.player.abs;

/**
 * An activity that tells the card video player whether it is paused (while another screen covers
 * it the player does not start a video).
 */
public interface IActivityStateGetter {

    boolean isActivityPause();

    void setActivityPause(boolean pause);
}

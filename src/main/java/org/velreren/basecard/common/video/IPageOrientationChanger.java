/*
 * Declares what a page needs to switch screen orientation for card video: requesting a new
 * orientation, recording whether the user caused it, reacting when a video starts playing, and
 * turning the sensor on or off, while also observing the page lifecycle.
 */
package org.velreren.basecard.common.video;

import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

public interface IPageOrientationChanger extends IPageLifeCycleObserver {

    void updateUserTriggerTag(boolean isTriggerByUser);
    /**
     * Takes the same user-trigger flag that updateUserTriggerTag accepts on its own, here together
     * with the wanted orientation.
     */
    void requestChangeOrientation(int requestOrientation, boolean isTriggerByUser);
    void onDispatchVideoPlay(ICardVideoManager cardVideoViewManager, ICardVideoPlayer cardVideoPlayer);
    void enableSensor();
    void disableSensor();
}

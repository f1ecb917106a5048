/*
 * Adds switching between half screen and vertical full screen to INormalVideoActivity, with a
 * check before each switch.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface ICommunityHalfVideoActivity extends INormalVideoActivity {
    void changeToVerticalFullScreen();

    boolean isNowVerticalFullScreen();

    boolean canChangeVerticalFullScreen();

    void resumeToHalfScreen();
}

/*
 * Callbacks from portrait player components to their parent: play/pause toggles, user seeking, and
 * opening the right panel.
 */
package com.iqiyi.acg.videoview.playerpresenter;

public interface IPortraitComponentParent {
    void clickPauseStart(boolean isToPause);

    void onProgressChangedFromUser(int progress);
    void onStartToSeek(int progress);

    void onStopToSeek();

    void showRightPanel(int gotoEpisodeDirectly);
}

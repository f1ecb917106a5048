/*
 * Callbacks from landscape player components to their parent: click capture, play/pause toggles,
 * user seeking, and opening the right panel.
 */
package com.iqiyi.acg.videoview.playerpresenter;

public interface ILandscapeComponentParent {
    /**
     * 捕获点击事件
     */
    void captureClick();

    void clickPauseStart(boolean isToPause);

    void onProgressChangedFromUser(int progress);
    void onStartToSeek(int progress);

    void onStopToSeek();

    void showRightPanel(int gotoEpisodeDirectly);
}

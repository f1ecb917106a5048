/*
 * Presenter contract for the speed panel: read and change playback speed as an integer percentage,
 * and close with animation.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.RightPanelPresenter;

public interface IRightPanelSpeedPresenter extends RightPanelPresenter {

    /**
     * 关闭倍速面板，带有消失动画
     */
    void hidePanelWithAnim();
    /**
     * 切换播放倍速
     */
    void changePlaybackSpeed(int speed);

    int getPlaybackSpeed();  // 获取当前播放倍速
}

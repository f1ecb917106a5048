/*
 * Contract for a right-side panel presenter: build and tear down its content, accept its manager,
 * and supply the slide-in and slide-out animation listeners.
 */
package com.iqiyi.acg.videoview.panelservice;

import android.view.animation.Animation;

public interface IRightPanelCommonPresenter {
    void initPanel();

    void hidePanel();

    void setManager(ILandRightPanelManager landRightPanelManager);

    Animation.AnimationListener getRightInListener();

    Animation.AnimationListener getRightOutListener();
}

/*
 * Lifecycle a right-side panel presenter follows: receive a manager, initialise, supply slide
 * listeners, and hide.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right;

import android.view.animation.Animation;

public interface RightPanelPresenter {
    Animation.AnimationListener getRightInListener();

    Animation.AnimationListener getRightOutListener();

    void hidePanel();

    void initPanel();

    void setManager(RightPanelManager rightPanelManager);
}

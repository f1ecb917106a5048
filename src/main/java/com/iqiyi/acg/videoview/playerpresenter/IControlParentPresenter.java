/*
 * Callbacks that tell a parent when the control panel is shown or hidden.
 */
package com.iqiyi.acg.videoview.playerpresenter;

public interface IControlParentPresenter {
    void onControlPanelShow();
    void onControlPanelHide();
}

/*
 * Lets a side panel's content ask its host to close it, with or without animation.
 */
package com.iqiyi.acg.videoview.panelservice;

public interface ILandRightPanelManager {
    void hidePanel(boolean showAnimation);
}

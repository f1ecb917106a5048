/*
 * Callbacks for when a panel's view is created and destroyed.
 */
package com.iqiyi.acg.videoview.panel;

public interface PanelLifecycle {
    void onViewCreated();
    void onViewDestroyed();
}

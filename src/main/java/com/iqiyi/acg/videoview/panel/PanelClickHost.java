/*
 * Panel host that can also capture click events.
 */
package com.iqiyi.acg.videoview.panel;

public interface PanelClickHost extends PanelHost {
    void captureClick();
}

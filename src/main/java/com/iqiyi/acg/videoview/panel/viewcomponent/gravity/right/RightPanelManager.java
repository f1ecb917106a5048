/*
 * Services the host gives a right-side presenter: the panel host, the player, a registry for
 * control updaters, and hiding the panel.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right;

import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videoview.panel.PanelHost;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;

public interface RightPanelManager {
    PanelHost getPanel();

    IVideoViewPlayer getPlayer();

    FullVideoView getViewRegistry();

    void hidePanelAnimated(boolean animated);
}

/*
 * Services a panel needs from its host: the player and its controller, top and bottom containers,
 * and a component click listener. It also takes calls to change fullscreen mode, state and touch
 * blocking, to report seek start and stop, and to open a right-side panel by type.
 */
package com.iqiyi.acg.videoview.panel;

import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.player.IVideoViewPlayer;

public interface PanelHost {
    void setFullscreenMode(boolean isFullscreen);

    void setCurrentState(int state);
    void setTouchBlocked(boolean isBlocked);

    FullVideoView getPlayerController();
    IVideoViewPlayer getPlayer();
    ViewGroup getTopContainer();
    ViewGroup getBottomContainer();
    IPlayerComponentClickListener getPlayerComponentClickListener();


    void onStartToSeek(int duration);
    void onStopToSeek(int duration);
    void showRightPanel(int type);
}

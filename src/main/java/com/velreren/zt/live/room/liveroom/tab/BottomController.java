package com.velreren.zt.live.room.liveroom.tab;

import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.tab.host.HostFragment;

/**
 * The room's bottom panel (its tabs) as the room's manager and screen drive it.
 */
public interface BottomController {
    void updateRoomInfo(LiveRoomInfo liveRoomInfo);

    /** Back to the panel's first state for a new room. */
    void reset();

    void release();

    /**
     * @param expanded true: the panel opens over the player; false: it folds back
     * @param animate  whether the change is animated
     */
    void setExpanded(boolean expanded, boolean animate);

    boolean isShowing();

    boolean isExpanded();

    void setPlayGroundEnabled(boolean enabled);

    /** The message tab; null while the panel has none. */
    MessageTab getMessageTab();

    HostFragment getHostFragment();

    /**
     * Shows the host's message in the host tab, switching to that tab when changeTab is true.
     */
    void navigateToHostFragment(HostMsgData.HostMsg hostMsg, boolean changeTab);
}

package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.videocomponent.barrage.BarrageManager;

public interface FullVideoView extends VideoDetailActions, PlayDataChecker, ControlCallback, VipPurchaseCallback, VideoInfoProvider {
    boolean isAvailable();

    boolean isInteractive();

    /**
     * Whether the album playing is in the user's collection (IBaseVideoActivity's getCollectionState).
     */
    boolean isCollected();

    /**
     * The order is rSeat, rPage, block. VideoPlayerView's version takes content first.
     */
    void sendClickPingBack(String rSeat, String rPage, String block);

    /**
     * The settings panel's community share and its scale and skip features, the same rule that
     * the panel starts from.
     */
    default boolean shouldShowFeatures() {
        return BarrageManager.getInstance().isCommunityEnabled();
    }
}

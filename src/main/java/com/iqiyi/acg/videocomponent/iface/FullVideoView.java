package com.iqiyi.acg.videocomponent.iface;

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
}

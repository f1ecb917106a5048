package com.iqiyi.acg.videocomponent.iface;

public interface FullVideoView extends VideoDetailActions, PlayDataChecker, ControlCallback, VipPurchaseCallback, VideoInfoProvider {
    boolean isAvailable();

    boolean isInteractive();

    /**
     * The order is rSeat, rPage, block. VideoPlayerView's version takes content first.
     */
    void sendClickPingBack(String rSeat, String rPage, String block);
}

package com.iqiyi.acg.videocomponent.iface;

/**
 * A player page as its right-hand panels see it: the episode detail (current episode, login) and
 * the VIP purchase entry.
 */
public interface IVideoPlayerHost extends VideoDetailView, VipPurchaseCallback {
}

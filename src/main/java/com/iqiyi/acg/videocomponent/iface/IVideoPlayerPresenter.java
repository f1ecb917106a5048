/*
 * Player presenter hooks: a VIP check, buffering state changes, and barrage config updates by
 * category.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IVideoPlayerPresenter {
    boolean isFunVip();

    void onBufferingUpdate(boolean isBuffering);

    void updateBarrageConfig(int category);
}

/*
 * Callback through which a video component reports buffering, checks membership and passes a
 * barrage config state.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface VideoStateCallback {
    void onBufferingUpdate(boolean isBuffering);
    boolean isFunVip();
    void updateBarrageConfig(int state);
}

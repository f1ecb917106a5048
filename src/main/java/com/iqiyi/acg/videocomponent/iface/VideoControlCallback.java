/*
 * Callback pair through which a video component reports playback starting and stopping.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface VideoControlCallback {
    void onVideoStart();

    void onVideoStop();
}

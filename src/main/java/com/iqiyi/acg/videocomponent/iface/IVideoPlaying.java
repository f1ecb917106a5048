/*
 * Two no-argument callbacks, one for video play and one for video pause.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IVideoPlaying {
    void onVideoPlay();

    void onVideoPause();
}

/*
 * Panel host that also exposes playback duration, position, buffer and playing state.
 */
package com.iqiyi.acg.videoview.panel;

public interface PlayerInfoHost extends PanelHost {
    long getDuration();
    long getCurrentPosition();
    long getBufferLength();
    boolean isPlaying();
}

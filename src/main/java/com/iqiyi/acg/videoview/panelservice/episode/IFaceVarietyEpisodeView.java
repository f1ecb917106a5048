/*
 * Declares one accessor that reports a video type as an int.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

public interface IFaceVarietyEpisodeView {
    int getVideoType();
}

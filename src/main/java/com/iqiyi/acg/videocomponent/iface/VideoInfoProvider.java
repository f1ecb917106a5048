/*
 * Read-only facts about the playing video: its title, its update title, and whether it is a series
 * and whether it is vertical.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface VideoInfoProvider {
    String getVideoTitle();

    String getVideoUpdateTitle();

    boolean isSeriesVideo();

    boolean isVideoVertical();
}

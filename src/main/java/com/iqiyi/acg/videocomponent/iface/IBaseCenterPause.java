/*
 * Callback for a single center-pause click, with no arguments or result.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IBaseCenterPause {
    void centerPauseClick();
}

/*
 * Player phase notifications for prepare, stop and reset, plus a query for the video size.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface PlayerStateView {
    void onPrepare();
    void onStop2();
    void onReset();

    long getVideoSize();
}

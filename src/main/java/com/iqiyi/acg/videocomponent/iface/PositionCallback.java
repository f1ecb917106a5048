/*
 * Receives the playback position together with the total duration, both as longs.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface PositionCallback {

    void onPositionChanged(long position, long duration);
}

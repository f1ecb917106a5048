/*
 * Callbacks that an implementer receives for Cupid preparation, state changes, event sinks, SEI
 * data and release.
 */
package com.iqiyi.video.qyplayersdk.cupid.callback2;

public interface CupidPlayerCallback {
    void onCupidPrepared( );

    void release( );

    void onCupidStateChanged(String state, boolean extent);

    void onCupidEvent(CupidEventSink eventSink );

    void onSeiEventCome(int vpsMode, byte[] data, int length, String type);
}

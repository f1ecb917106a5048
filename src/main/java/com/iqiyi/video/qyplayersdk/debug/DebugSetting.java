package com.iqiyi.video.qyplayersdk.debug;

/**
 * The switches of the player's debug info list (debug builds): play with the system core instead
 * of the big core (QYMediaPlayer reads it when it picks the core), and show the screen-record end
 * icon. Both off until the list turns them on; they last until the process ends.
 */
public class DebugSetting {
    public static volatile boolean sIsUseringSystemCore = false;
    public static volatile boolean sIsShowScreenRecordEndIcon = false;

    private DebugSetting() {
    }
}

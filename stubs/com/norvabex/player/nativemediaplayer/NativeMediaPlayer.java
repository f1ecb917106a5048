/*
 * Stand-in for the native media player of the engine (a device library that is not rebuilt): it
 * loads third-party engine libraries (such as the zoom-AI engine) into the engine. No engine is
 * loaded here, so nothing is loaded and the call answers failure.
 */
package com.norvabex.player.nativemediaplayer;

public class NativeMediaPlayer {

    /** Loads the libraries the JSON list names ([{"zoomai_path": ..., "type": 2}]); true when loaded. */
    public static boolean MctoMediaPlayer3rdDllLoad(String json) {
        return false;
    }
}

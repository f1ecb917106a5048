/*
 * Stand-in for the native player engine's live controller (a device library that is not
 * rebuilt). No engine is loaded here: starting it answers failure and nothing streams.
 */
package com.norvabex.player.livecontroller;

public class LiveController {

    /** Starts the live controller; true when it runs, never here. */
    public static boolean InitializeLiveController(MctoLiveControllerParams params) {
        return false;
    }

    public static void UninitializeLiveController() {
    }
}

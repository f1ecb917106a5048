/*
 * Stand-in for a type of the native player engine (its live controller, a device library that is
 * not rebuilt): what the live controller tells the player about a live stream.
 */
package com.norvabex.player.livecontroller;

public interface IMctoLiveHandler {
    void OnLiveStreamCallback(int command, String params);
}

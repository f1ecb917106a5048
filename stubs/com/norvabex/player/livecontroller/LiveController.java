/*
 * Stand-in for the native player engine's live controller (a device library that is not
 * rebuilt). No engine is loaded here: starting it answers failure and nothing streams; a
 * player's controller keeps what it is given and sends no live events.
 */
package com.norvabex.player.livecontroller;

public class LiveController {

    /** Starts the live controller; true when it runs, never here. */
    public static boolean InitializeLiveController(MctoLiveControllerParams params) {
        return false;
    }

    public static void UninitializeLiveController() {
    }

    private IMctoLiveHandler handler;
    private long nativePlayerId;
    private int liveStatus;

    /** Sets the handler that receives the live stream's events. */
    public void Initialize(IMctoLiveHandler handler) {
        this.handler = handler;
    }

    /** Binds the controller to a native player; 0 unbinds it. */
    public void RegisterPumaPlayer(long nativePlayerId) {
        this.nativePlayerId = nativePlayerId;
    }

    public void Prepare(com.norvabex.player.mctoplayer.MctoPlayerMovieParams movieParams,
                        com.norvabex.player.mctoplayer.MctoPlayerUserInfo userInfo) {
    }

    public void Stop() {
    }

    public void Release() {
        handler = null;
        nativePlayerId = 0;
    }

    /** The live server's time; 0 while no live stream has told it. */
    public long GetServerTime() {
        return 0;
    }

    public void SetLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void SetLiveMessage(int messageType, String message) {
    }
}

package com.velreren.hcdndownloader;

/**
 * Stand-in for the HCDN engine's QSV (offline video file) checker (native, not rebuilt here).
 * Without the engine no check can run: starting one fails at once, reported to the callback as a
 * failed check (status 3) and answered with -1.
 */
public class CheckQSV {

    /** The error a check reports when there is no engine to run it. */
    public static final int ERROR_NO_ENGINE = -1;

    private ICubeCheckQSVCallBack callback;

    public int RegisterCheckCallback(ICubeCheckQSVCallBack callback) {
        this.callback = callback;
        return 0;
    }

    public int StartCheckQSV(int interval, String src) {
        ICubeCheckQSVCallBack cb = callback;
        if (cb != null) {
            cb.OnCheckStatus(src, 3, ERROR_NO_ENGINE);
        }
        return -1;
    }

    public int StopCheckQSV(int interval, String src) {
        return 0;
    }
}

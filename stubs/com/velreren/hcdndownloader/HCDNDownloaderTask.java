package com.velreren.hcdndownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a download task of the HCDN engine (native, not rebuilt here). The stand-in engine
 * makes none; a task that exists keeps its parameters, and starting it reports an error to its
 * callback, as a task the engine cannot run.
 */
public class HCDNDownloaderTask {

    /** The error a task reports when there is no engine to run it. */
    public static final int ERROR_NO_ENGINE = -1;

    private final Map<String, String> params = new HashMap<>();
    private IHCDNDownloaderTaskCallBack callback;

    public void RegisterTaskCallback(IHCDNDownloaderTaskCallBack callback) {
        this.callback = callback;
    }

    public synchronized void SetParam(String key, String value) {
        params.put(key, value);
    }

    public synchronized String GetParam(String key) {
        String value = params.get(key);
        return value != null ? value : "";
    }

    /** Whether the engine started the task: never here (its callback hears the error). */
    public boolean Start() {
        IHCDNDownloaderTaskCallBack cb = callback;
        if (cb != null) {
            cb.OnError(this, ERROR_NO_ENGINE);
        }
        return false;
    }

    public void Stop(int reason) {
        callback = null;
    }

    public long GetFileSize() {
        return 0L;
    }

    public long GetDownloadSize() {
        return 0L;
    }

    /** Speed in KB/s. */
    public long GetSpeed(int type) {
        return 0L;
    }
}

package com.iqiyi.acg.videocomponent.download.helper2;

/**
 * The app's auto-download callback (DownloadIPCCenter sets DefaultDownloadCallback once the
 * download service is bound), held for the process.
 */
public class AutoDownloadRegistry {

    /** What the auto-download side calls back; DefaultDownloadCallback takes the defaults. */
    public interface Callback {
    }

    private static final AutoDownloadRegistry INSTANCE = new AutoDownloadRegistry();

    private volatile Callback callback;

    public static AutoDownloadRegistry getInstance() {
        return INSTANCE;
    }

    public void setAutoDownloadCallback(Callback callback) {
        this.callback = callback;
    }
}

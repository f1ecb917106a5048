package com.velreren.game.live.downloader.runnable;

/** One file to fetch: its address, the path it is saved at and who hears how it ends. */
public class DownloadTask {
    public final String url;
    public final String filePath;
    private DownloadListener listener;

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadListener getListener() {
        return listener;
    }
}

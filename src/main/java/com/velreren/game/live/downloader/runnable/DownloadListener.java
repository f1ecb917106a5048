package com.velreren.game.live.downloader.runnable;

/** How a download ends; each callback comes on the downloading thread. Override what you need. */
public class DownloadListener {
    public void onCompleted(DownloadTask task) {
    }

    public void onFailed(DownloadTask task, DownloadException e) {
    }
}

package com.velreren.game.live.downloader.runnable;

/** Why a download failed: the server's answer or the read/write error. */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}

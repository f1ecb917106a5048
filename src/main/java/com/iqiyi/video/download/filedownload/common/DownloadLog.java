package com.iqiyi.video.download.filedownload.common;

/**
 * The download module's storage floor: a download counts its storage as full (and stops) when the
 * free space of its folder is at or below MIN_AVAILABLE_SPACE bytes.
 */
public final class DownloadLog {

    public static final long MIN_AVAILABLE_SPACE = 100L * 1024 * 1024;

    private DownloadLog() {
    }
}

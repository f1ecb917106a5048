package com.iqiyi.bundle.download;

/**
 * Where a bundle's download stands: queued, running, finished or failed.
 */
public enum DownloaderState {
    WAITING,
    DOWNLOADING,
    SUCCESS,
    FAIL
}

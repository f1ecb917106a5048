package com.iqiyi.bundle.download;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Where a bundle's download stands: queued, running, finished or failed.
 * {@link #value()} is the matching download status of FileDownloadManager (XTaskBean's).
 */
public enum DownloaderState {
    WAITING(XTaskBean.STATUS_WAITING),
    DOWNLOADING(XTaskBean.STATUS_DOWNLOADING),
    SUCCESS(XTaskBean.STATUS_FINISHED),
    FAIL(XTaskBean.STATUS_FAILED);

    private final int value;

    DownloaderState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

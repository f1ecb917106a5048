package org.velreren.video.module.download.exbean;

/**
 * State of a download. The ordinal is the downloader's status code (0 default, 1 downloading,
 * 2 finished, 3 failed, 4 starting, 5 pausing), as getStatus() of a download object reports it;
 * the downloader reports waiting as -1.
 */
public enum DownloadStatus {
    DEFAULT,
    DOWNLOADING,
    FINISHED,
    FAILED,
    STARTING,
    PAUSING,
    WAITING
}

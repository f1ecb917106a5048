package com.iqiyi.video.download.filedownload.callback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Hears one file download that was handed to the download manager: started, progress, done,
 * failed, or stopped before its end. Each call carries the task with its current sizes, status and
 * error.
 */
public interface FileDownloadCallback {
    void onStart(FileDownloadObject fileDownloadObject);

    void onDownloading(FileDownloadObject fileDownloadObject);

    void onComplete(FileDownloadObject fileDownloadObject);

    void onError(FileDownloadObject fileDownloadObject);

    void onAbort(FileDownloadObject fileDownloadObject);
}

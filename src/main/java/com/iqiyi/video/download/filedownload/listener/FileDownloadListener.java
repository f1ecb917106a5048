package com.iqiyi.video.download.filedownload.listener;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * A download's listener: the five steps of FileDownloadCallback, so that it can be handed to the
 * download manager as the task's callback.
 */
public interface FileDownloadListener extends FileDownloadCallback {
    void onStart(FileDownloadObject object);

    void onDownloading(FileDownloadObject object);

    void onAbort(FileDownloadObject object);

    void onComplete(FileDownloadObject object);

    void onError(FileDownloadObject object);


}

package com.iqiyi.video.download.filedownload.listener;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface FileDownloadListener {
    void onStart(FileDownloadObject object);

    void onDownloading(FileDownloadObject object);

    void onAbort(FileDownloadObject object);

    void onComplete(FileDownloadObject object);

    void onError(FileDownloadObject object);


}

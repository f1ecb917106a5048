/*
 * Receives callbacks for a file download's start, pause, progress and finish events; each method
 * takes an int from value and the FileDownloadObject that the event concerns.
 */
package com.iqiyi.video.download.filedownload.notification;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class FileDownloadListener {

    public void onStart(int from, FileDownloadObject fileDownloadObject) {
        throw null;
    }

    public void onPause(int from, FileDownloadObject fileDownloadObject) {
        throw null;
    }

    public void onProgress(int from, FileDownloadObject downloadObject) {
        throw null;
    }

    public void onFinish(int from, FileDownloadObject downloadObject) {
        throw null;
    }
}

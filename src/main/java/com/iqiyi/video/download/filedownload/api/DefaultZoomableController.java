package com.iqiyi.video.download.filedownload.api;

import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;

/**
 * The plugin downloads' cancel: the task with this id (its url) stops, is forgotten, and what it
 * had fetched is removed.
 */
public class DefaultZoomableController {

    private DefaultZoomableController() {
    }

    public static void cancelDownloadTask(String id) {
        FileDownloadManager.deleteFileDownloadTask(id);
    }
}

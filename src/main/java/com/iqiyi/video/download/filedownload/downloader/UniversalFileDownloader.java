/*
 * File downloader whose tasks are run by a UniversalTaskManager built from the given
 * FileDownloadConfiguration; task creation, network handling and deletion come from
 * AbstractFileDownloader.
 */
package com.iqiyi.video.download.filedownload.downloader;

import android.content.Context;

import com.iqiyi.video.download.filedownload.config.FileDownloadConfiguration;
import com.iqiyi.video.download.filedownload.taskmgr.UniversalTaskManager;
import com.iqiyi.video.download.recom.db.task.RecomDBController;

public class UniversalFileDownloader extends AbstractFileDownloader {

    public UniversalFileDownloader(Context context, FileDownloadConfiguration config, RecomDBController dbController) {
        super(context, new UniversalTaskManager<>(config), dbController);
    }
}

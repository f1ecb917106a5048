/*
 * File downloader whose tasks are run by a SerialTaskManager; everything else, including task
 * creation and network handling, comes from AbstractFileDownloader.
 */
package com.iqiyi.video.download.filedownload.downloader;

import android.content.Context;

import com.iqiyi.video.download.filedownload.taskmgr.SerialTaskManager;
import com.iqiyi.video.download.recom.db.task.RecomDBController;

public class SerialFileDownloader extends AbstractFileDownloader {

    public SerialFileDownloader(Context context, RecomDBController dbController) {
        super(context, new SerialTaskManager<>(), dbController);
    }
}

/*
 * File downloader whose tasks are run by an ExclusiveTaskManager; task creation, network handling
 * and deletion all come from AbstractFileDownloader.
 */
package com.iqiyi.video.download.filedownload.downloader;

import android.content.Context;

import com.iqiyi.video.download.filedownload.taskmgr.ExclusiveTaskManager;
import com.iqiyi.video.download.recom.db.task.RecomDBController;

public class ExclusiveFileDownloader extends AbstractFileDownloader {

    public ExclusiveFileDownloader(Context context, RecomDBController dbController) {
        super(context, new ExclusiveTaskManager<>(), dbController);
    }
}

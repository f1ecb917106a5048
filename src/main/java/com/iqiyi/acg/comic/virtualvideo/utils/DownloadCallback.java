package com.iqiyi.acg.comic.virtualvideo.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.video.download.filedownload.bean.FileDownloadGroupBean;
import com.iqiyi.video.download.filedownload.callback.FileDownloadGroupCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadHelper;

import java.util.List;

/**
 * Listener for one download group; keeps the task list so onError can remove those tasks.
 */
class DownloadCallback implements FileDownloadGroupCallback {
    final VideoChoiceDownLoadManager.VideoLoadCallback callback;
    final List list;
    final String fileName;
    final String dirPath;
    final Context context;

    DownloadCallback(Context context, VideoChoiceDownLoadManager.VideoLoadCallback callback, String fileName, String dirPath, List list){
        this.context = context;
        this.callback = callback;
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.list = list;
    }

    @Override
    public void onStart(FileDownloadGroupBean group) {

    }

    @Override
    public void onDownloading(FileDownloadGroupBean group) {

    }

    @Override
    public void onComplete(FileDownloadGroupBean group) {
        // The context must be an Activity; the result is posted to its UI thread, and nothing
        // happens when the context is null.
        if (context != null) {
            ((Activity) context).runOnUiThread(new UiCompleteRunnable(DownloadCallback.this));
        }
    }

    @Override
    public void onError(FileDownloadGroupBean group) {
        // Removes this group's tasks from the downloader.
        FileDownloadHelper.deleteDownloadTasks(list);
    }
}

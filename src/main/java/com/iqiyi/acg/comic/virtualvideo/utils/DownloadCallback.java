/*
 * Adapts the file-download library's callbacks to a VideoLoadCallback for one video download.
 * VideoChoiceDownLoadManager.downloadVideo builds it with the target file name, directory and the
 * list holding the task. On completion it posts a UiCompleteRunnable to the UI thread, and on
 * error it deletes the queued tasks.
 */
package com.iqiyi.acg.comic.virtualvideo.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.util.List;

class DownloadCallback implements FileDownloadCallback {
    final VideoChoiceDownLoadManager.VideoLoadCallback callback;
    /**
     * Raw list of the tasks submitted together; onError casts each element to FileDownloadObject,
     * so it must hold only that type.
     */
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
    public void onStart(FileDownloadObject group) {

    }

    @Override
    public void onDownloading(FileDownloadObject group) {

    }

    @Override
    public void onComplete(FileDownloadObject group) {
        // The context is cast to Activity to reach runOnUiThread, so a non-Activity context fails
        // here with ClassCastException, and a null context means the callback never runs.
        if (context != null) {
            ((Activity) context).runOnUiThread(new UiCompleteRunnable(DownloadCallback.this));
        }
    }

    @Override
    public void onAbort(FileDownloadObject group) {

    }

    @Override
    public void onError(FileDownloadObject group) {
        for (Object task : list) {
            FileDownloadManager.deleteFileDownloadTask(((FileDownloadObject) task).getId());
        }
    }
}

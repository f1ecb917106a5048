package com.iqiyi.acg.biz.cartoon.download;

import com.iqiyi.dataloader.beans.download.DownloadItem;

/**
 * Told by the task queue (TaskManager) about each episode download: started, a page more, paused,
 * failed, done. Called on the queue's worker thread, or on the caller's for a pause.
 */
public interface DownloadListener {

    void onStart(DownloadItem item);

    void onProgress(DownloadItem item);

    void onPause(DownloadItem item);

    void onError(DownloadItem item);

    void onComplete(DownloadItem item);
}

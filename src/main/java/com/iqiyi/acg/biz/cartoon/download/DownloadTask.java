package com.iqiyi.acg.biz.cartoon.download;

import com.iqiyi.dataloader.beans.download.DownloadItem;

/**
 * One queued download in TaskManager; tasks are told apart by getId() only, so a new wrapper of
 * the same item stands for the queued one.
 */
public interface DownloadTask<T extends DownloadItem> {

    String getId();

    T getItem();

    /**
     * Runs the download on the calling thread; true when all of it is done. cancel() from another
     * thread ends it early (false).
     */
    boolean download(DownloadListener listener);

    void cancel();
}
